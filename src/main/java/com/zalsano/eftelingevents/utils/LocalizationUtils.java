package com.zalsano.eftelingevents.utils;

import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.models.mainmodels.SponsorModel;

import java.util.Iterator;
import java.util.List;

public class LocalizationUtils {

    /**
     * Drops the sponsors of another language than the current one. Sponsors with no language stay.
     */
    public static void filter(List<SponsorModel> sponsors) {
        for (Iterator<SponsorModel> it = sponsors.iterator(); it.hasNext(); ) {
            String language = it.next().getLanguage();
            if (language != null && !language.equals(Global.currentLanguage)) {
                it.remove();
            }
        }
    }
}
