/*
 * Contact screen that wires each text and icon in the contact layout to an action: email, a
 * website, social pages, a dialer or calling apps, or other in-app screens. What is shown depends
 * on MainActivity.mIsPremium, read once when the view is created: premium users get clickable
 * phone, Viber and WhatsApp buttons, while others see three star images that lead to a locked page
 * instead. Most social links first try the dedicated app and fall back to a browser view when that
 * app is missing. In-app moves replace the content_frame container and push onto the back stack,
 * so Back returns here.
 */
package com.calviza.madrid.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calviza.madrid.Const;
import com.calviza.madrid.MainActivity;
import com.calviza.madrid.R;
import com.calviza.madrid.SmartApplication;

import java.util.List;

public class ContactFragment extends Fragment {
    /**
     * Arguments key under which newInstance stores the title.
     */
    private static final String KEY_TITLE = "key_title";
    private Button submit;
    private Tracker mTracker;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Puts the title into the arguments bundle, so it survives the system re-creating the
     * fragment.
     */
    public static ContactFragment newInstance(String title) {
        ContactFragment contactFragment = new ContactFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        contactFragment.setArguments(bundle);

        return contactFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // One analytics event is sent each time the view is built, including when the user returns
        // from the back stack.
        mTracker = ((SmartApplication) getActivity().getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Screen")
                .setAction("contact")
                .build());

        View contactView = inflater.inflate(R.layout.contact_fragment, null);
        TextView phone = (TextView)contactView.findViewById(R.id.phone_txt);
        TextView emailTxt = (TextView)contactView.findViewById(R.id.mail_txt);
        emailTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMailClient();
            }
        });
        TextView webSiteTxt = (TextView)contactView.findViewById(R.id.web_site_txt);
        webSiteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebSite();
            }
        });
        ImageView imgFacebook = (ImageView)contactView.findViewById(R.id.img_facebook);
        imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFacebookUrl();
            }
        });
        ImageView imgGoogle = (ImageView)contactView.findViewById(R.id.img_google_plus);
        imgGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGoogleUrl();
            }
        });
        ImageView imgInstagram = (ImageView)contactView.findViewById(R.id.img_instagram);
        imgInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstagramUrl();
            }
        });
        ImageView imgYoutube = (ImageView)contactView.findViewById(R.id.img_youtube);
        imgYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openYoutubeVideo();
            }
        });

        ImageView btnViber = (ImageView)contactView.findViewById(R.id.viber);
        ImageView btnWhatsApp = (ImageView)contactView.findViewById(R.id.whats_app);
        ImageView star1 = (ImageView)contactView.findViewById(R.id.star1);
        ImageView star2 = (ImageView)contactView.findViewById(R.id.star2);
        ImageView star3 = (ImageView)contactView.findViewById(R.id.star3);

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPage();
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPage();
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPage();
            }
        });

        // Premium state is read only here; if it changes while this view exists, listeners and
        // visibility stay as they are until the view is built again. Outside premium mode the
        // phone, Viber and WhatsApp views get no click listener, and the phone text is removed
        // from the layout.
        if(MainActivity.mIsPremium){
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialNumber();
                }
            });
            btnViber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vibercall();
                }
            });
            btnWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    whatsappcall();
                }
            });
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            phone.setVisibility(View.VISIBLE);
        }else{

            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            phone.setVisibility(View.GONE);
        }

        submit = (Button) contactView.findViewById(R.id.contact_us_button);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUsOpen();
            }
        });
        return contactView;
    }

    /**
     * Asks the WhatsApp package to place a call to the number; if starting it throws, for example
     * because no matching activity exists or the call is refused, the system dialer opens with the
     * same number.
     */
    private void whatsappcall(){
        try
        {
            Uri uri = Uri.parse("callto:" + "0034600000001");
            Intent whatsAppIntent = new Intent(Intent.ACTION_CALL,uri);
            whatsAppIntent.setPackage("com.whatsapp");
            startActivity(whatsAppIntent);
        } catch (Exception e)
        {
            Uri uri = Uri.parse("tel:" + "0034600000001");
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
    }

    /**
     * Opens SubCategoryFragment on the locked page type. setType must run before getType is read
     * for the back-stack name, and an empty type falls back to the name "Privacy".
     */
    private void openPrivacyPage(){
        SubCategoryFragment subCategoryFragment = new SubCategoryFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        subCategoryFragment.setType("/page/locked");

        ft.replace(R.id.content_frame,subCategoryFragment);
        ft.addToBackStack(subCategoryFragment.getType().equals(Const.EMPTY_STRING) ? "Privacy" : subCategoryFragment.getType());
        ft.commit();
    }

    /**
     * Targets a named Viber activity with a tel: URI; if that activity can't be started, the catch
     * branch opens the system dialer instead.
     */
    private void vibercall(){
        try {
            Uri uri = Uri.parse("tel:" + Uri.encode("0034600000001"));
            Intent viberIntent = new Intent(Intent.ACTION_VIEW);
            viberIntent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
            viberIntent.setData(uri);
            startActivity(viberIntent);
        } catch (Exception e)
        {
            Uri uri = Uri.parse("tel:" + "0034600000001");
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
    }

    /**
     * Casts the attached context to MainActivity, so this fragment must be hosted by MainActivity
     * or the cast fails with ClassCastException. SendEmail replaces this screen under the
     * back-stack name "SendEmail".
     */
    private void contactUsOpen(){
        FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SendEmail sendEmail = new SendEmail();

        ft.replace(R.id.content_frame, sendEmail);
        ft.addToBackStack("SendEmail");
        ft.commit();
    }


    private void openFacebookUrl(){
        String facebookUrl = "https://www.facebook.com/exampleguide";
        Intent facebookIntent;
        try
        {
            ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if(applicationInfo.enabled)
            {
                facebookUrl = "fb://facewebmodal/f?href=" + facebookUrl;
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            }else
            {
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/exampleguide"));
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/exampleguide"));
        }
        startActivity(facebookIntent);
    }


    /**
     * Restricts the view intent to the named package; if starting it throws, the same address
     * opens with whatever handler the system picks.
     */
    private void openGoogleUrl(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.apps.plus");
            intent.setData(Uri.parse("https://plus.google.com/u/0/+ExampleGuide"));
          startActivity(intent);
        } catch (Exception e) {
           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/+ExampleGuide")));
        }
    }

    /**
     * Checks in advance with isIntentAvailable instead of catching an exception; the app receives
     * the _u/ form of the address and other handlers receive the plain profile address.
     */
    private void openInstagramUrl(){
        Uri uri = Uri.parse("http://instagram.com/_u/exampleguide");
        Intent insta = new Intent(Intent.ACTION_VIEW, uri);
        insta.setPackage("com.instagram.android");
        if (isIntentAvailable(mContext, insta)) {
            startActivity(insta);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/exampleguide")));
        }

    }


    /**
     * No package restriction here, so the system chooses the handler for the channel address.
     */
    private void openYoutubeVideo(){
       Uri uri = Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000/videos");
        Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(insta);

    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, the same default-category
     * filter that startActivity applies to implicit intents.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }





    /**
     * ACTION_DIAL only fills in the number in the dialer and needs no call permission, unlike the
     * ACTION_CALL used in whatsappcall.
     */
    private void dialNumber(){
        Uri uri = Uri.parse("tel:" + "0034600000001");
        startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }

    /**
     * Only the recipient is prefilled; the chooser offers every app that accepts a text/plain
     * send, not only email clients.
     */
    private void openMailClient(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String[] to = {"contact@guide-site.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    private void openWebSite(){
        Uri uri = Uri.parse("http://www.guide-site.example");
        Intent insta = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(insta);

    }

}
