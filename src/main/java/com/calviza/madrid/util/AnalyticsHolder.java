/*
 * Holds a process-wide map from slash-separated section keys to Bulgarian display labels, which is
 * built lazily on the first getInstance call. The map lives in a public static field, so
 * getValues, setValues and getInstance all read or replace the same table. Callers must call
 * getInstance before getValues to see the built-in entries, because until then the field is null
 * unless setValues assigned it.
 */
package com.calviza.madrid.util;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHolder{


	/**
	 * Shared by every caller and null until getInstance or setValues assigns it; keys are section
	 * paths such as infographics/barcelona.
	 */
	public static Map<String, String> values;

	public static Map<String, String> getValues() {
		return values;
	}


	/**
	 * Replaces the whole table, but a map set before the first getInstance call is discarded there
	 * and replaced by the built-in one.
	 */
	public static void setValues(Map<String, String> values) {
		AnalyticsHolder.values = values;
	}


	/**
	 * Set once by getInstance, after which later calls reuse it and leave the table untouched.
	 */
	public static AnalyticsHolder instance;

	private AnalyticsHolder(){
	}

	public static AnalyticsHolder getInstance(){
		if(instance == null){
			instance = new AnalyticsHolder();
			// The table is rebuilt only together with the instance, so a map installed via
			// setValues after this point survives later getInstance calls.
			values = new HashMap<String, String>();
			values.put("infographics/barcelona", "Барселона в цифри");
			values.put("infographics/calendar", "Календар на събитията");
			values.put("infographics/history", "История на Барселона");
			values.put("aerobus", "От летището до Барселона");
			values.put("taxi", "Таксита");
			values.put("buses", "Туристичеки бусове");
			values.put("public_transport", "Градски транспорт");
			values.put("private_transport", "Частен Трансфер");
			values.put("stay", "В кой квартал да отседнем");
			values.put("hotels", "Хотели");
			values.put("apartments", "Апартаменти");
			values.put("alternatives", "Алтернативи");
			values.put("landmark/popular", "Известни");
			values.put("landmark/unpopular", "Неизвестни");
			values.put("landmark/outside_barcelona", "Извън Барселона");
			// The bare landmark key is separate from the landmark/ keys, because HashMap lookups
			// match whole strings, not prefixes.
			values.put("landmark", "Намаления");
			values.put("landmark/gaudi", "Гауди");
			values.put("landmark/museums", "Безплатни музеи");
			values.put("itineraries/itineraries", "Маршрути");
			values.put("itineraries/trips", "Екскурзии");
			values.put("entertainments/flamenco", "Фламенко");
			values.put("entertainments/casino", "Казино");
			values.put("entertainments/knightly_battles", "Рицарски битки");
			values.put("entertainments/water_parks", "Водни паркове");
			values.put("entertainments/xxl", "XXL");
			values.put("entertainments/lgbt", "LGBT");
			values.put("entertainments/shopping", "Шопинг");
			values.put("entertainments/football", "Футбол");
			values.put("establishments/restaurants", "Ресторанти");
			values.put("establishments/cafes", "Кафенета");
			values.put("establishments/bars", "Дискотеки и барове");
			values.put("establishments/bulgarian_establishments", "Български заведения");
			values.put("kids/landmarks", "Забележителности");
			values.put("kids/parks", "Паркове");
			values.put("kids/establishments", "Заведения");
			values.put("kids/festivals", "Фестивали и събития");
			values.put("infographics/info", "Инфо за живота в Барселона");
			values.put("info/documents", "Документи");
			values.put("info/usefully", "Полезно");
			values.put("info/church", "Църква");
			values.put("info/school", "Училище");
			values.put("info/folklore", "Народни танци");
			values.put("info/services", "Фирми и услуги");
			values.put("info/athletes", "Стоичков и други бг спортисти");
			values.put("maps/metro", "Метро");
			values.put("maps/buses", "Автобуси");
			values.put("maps/neighborhoods", "По квартали");
			values.put("barcelona_card", "Barcelona card");
			// Labels can repeat across keys, as itineraries/itineraries has the same text, so
			// inverting the map would lose entries.
			values.put("maps/itineraries", "Маршрути");

		}

		return instance;
	}
}
