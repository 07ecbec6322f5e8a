package com.zalsano.eftelingevents.core;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide language state: the language the interface is shown in and the languages the content
 * is available in.
 */
public class Global {
    public static String currentLanguage = "";
    public static Set<String> availableLanguages = new HashSet<>();
}
