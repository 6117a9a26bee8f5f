/*
 * Declares one navigation call per fragment category, each taking the text the shown fragment
 * should display.
 */
package com.calviza.madrid.navigation;

public interface NavigationManager {

    void showFragmentAction(final String display);

    void showFragmentComedy(final String display);

    void showFragmentDrama(final String display);

    void showFragmentThriller(final String display);

    void showFragmentMusical(final String display);
}
