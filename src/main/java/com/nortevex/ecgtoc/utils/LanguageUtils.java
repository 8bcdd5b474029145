/*
 * Applies a locale to an Android context's resources, either the device's system locale or one
 * chosen from a stored language type, and sets the network header language to match. The stored
 * type comes from PreferencesManager.getSelectLanguage(): -1 or 1 follow the default locale, 2 is
 * Simplified Chinese, 3 is English, 4 is Czech (cs-CZ), and other values fall back to English. On
 * API 25 and above the attach methods return a new configuration context; on older releases they
 * change the given context's resources in place and return that context. setLanguage(Context,
 * Locale) also replaces the JVM default locale, and later reads of Locale.getDefault() in
 * getSelectLocale, initLanguage and changeLanguageType see that replacement.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.view.ContextThemeWrapper;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;

import java.util.Locale;

public class LanguageUtils {
    /**
     * get the system language locale
     *
     * @param context context
     * @return Locale
     */
    @SuppressWarnings("deprecation")
    public static Locale getSystemLocale(Context context) {
        // On API 24 and above the first entry of the default LocaleList is used; older releases
        // hold a single locale in the configuration, read through the deprecated field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * create the configuration context
     *
     * @param context context
     * @return Context
     */
    public static Context attachBaseContext(Context context) {
        // Callers must use the returned context: on API 25 and above it is a new configuration
        // context, not the argument, while on older releases the argument itself is changed and
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return createResources(context);
        } else {
            updateResources(context);
            return context;
        }
    }

    /**
     * create the current language resources
     *
     * @param context context
     * @return Context
     */
    private static Context createResources(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // The locale is set and pushed into the existing resources before a context is derived
        // from the same configuration.
        configuration.setLocale(getSystemLocale(context));
        resources.updateConfiguration(configuration, displayMetrics);
        return context.createConfigurationContext(configuration);
    }

    /**
     * @see #attachBaseContext(Context)
     */
    @SuppressWarnings("deprecation")
    public static void updateResources(Context pContext) {
        Locale locale = getSystemLocale(pContext);
        Configuration configuration = pContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        Resources resources = pContext.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    public static void updateResources2(Context pContext, Locale locale) {
        // Same steps as updateResources, but with the caller's locale instead of the system
        // locale.
        Configuration configuration = pContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        Resources resources = pContext.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void updateAppResource(Context context, Locale locale) {
        DebugLog.e("updateAppResource===" + context + "," + locale.getLanguage());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, dm);
        } else {
            Configuration config = context.getResources().getConfiguration();
            // Only reached below API 24; setLocale exists from API 17, and older releases assign
            // the field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            Resources resources = context.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    //初始化APP时调用
    public static void initLanguage(Context context) {
        int type = PreferencesManager.getInstance().getSelectLanguage();
        // The header language is chosen first, from the default locale as it stands before any
        // change below.
        changeLanguageType(type);
        // Resources are updated only when the language differs from the default locale.
        // currentLocale is captured before that update; setLanguage then applies the default locale.
        if (type == -1 || type == 1) {
            Locale currentLocale = context.getResources().getConfiguration().locale;
            Locale defaultLocale = Locale.getDefault();
            String language = defaultLocale.getLanguage();
            // Only the language code is compared, so a zh_TW configuration against a zh_CN default
            // skips updateAppResource; setLanguage then still applies the full default locale.
            if (!currentLocale.getLanguage().equals(language))
                updateAppResource(context, defaultLocale);
            setLanguage(context, defaultLocale);
        } else if (type == 2) {
            // Here the whole locale is compared, language and country, so a zh_TW configuration
            // does not match and is updated.
            if (!context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                updateAppResource(context, Locale.SIMPLIFIED_CHINESE);
            }
            setLanguage(context, Locale.SIMPLIFIED_CHINESE);
        } else if (type == 3) {
            if (!context.getResources().getConfiguration().locale.equals(Locale.ENGLISH)) {
                updateAppResource(context, Locale.ENGLISH);
            }
            setLanguage(context, Locale.ENGLISH);
        } else if (type == 4) {
            Locale locale = new Locale("cs", "CZ");
            // The Czech branch updates the resources without comparing first.
            updateAppResource(context, locale);
            setLanguage(context, locale);
        } else {
            // Unknown types switch the resources to English but skip setLanguage, so the JVM
            // default locale stays as it was.
            updateAppResource(context, Locale.ENGLISH);
        }
        Log.e("languageSetting", "initLanguage:type = " + type);
    }

    public static void initServiceLanguage(Context context) {
        int type = PreferencesManager.getInstance().getSelectLanguage();
        // Example: type -1 with default de_DE first sets de_DE and then reaches the last branch,
        // which sets English; a default of zh_TW has a tag starting with "zh" and ends as zh_CN.
        if (type == -1 || type == 1) {
            Locale locale = Locale.getDefault();
            // Calling setLanguage with the current default leaves Locale.getDefault() unchanged
            // but writes that locale into the resources before the tag mapping below replaces it.
            setLanguage(context, locale);
            if (locale.toLanguageTag().startsWith("zh")) {
                setLanguage(context, Locale.SIMPLIFIED_CHINESE);
            } else if (locale.toLanguageTag().startsWith("en")) {
                setLanguage(context, Locale.ENGLISH);
            } else if (locale.toLanguageTag().startsWith("cs")) {
                // Only the Czech branches also call updateAppResource before setLanguage.
                Locale l = new Locale("cs", "CZ");
                updateAppResource(context, l);
                setLanguage(context, l);
            } else {
                setLanguage(context, Locale.ENGLISH);
            }
        } else if (type == 2) {
            setLanguage(context, Locale.SIMPLIFIED_CHINESE);
        } else if (type == 3) {
            setLanguage(context, Locale.ENGLISH);
        } else if (type == 4) {
            Locale locale = new Locale("cs", "CZ");
            updateAppResource(context, locale);
            setLanguage(context, locale);
        } else {
            setLanguage(context, Locale.ENGLISH);
        }
        Log.e("languageSetting", "initServiceLanguage:type = " + type);
    }

    /**
     * Unlike initLanguage and getSelectLocale, types -1 and 1 fall into the English branch here
     * instead of following the default locale.
     */
    public static void setLanguage(Context context, int type) {
        if (type == 2) {
            setLanguage(context, Locale.SIMPLIFIED_CHINESE);
        } else if (type == 3) {
            setLanguage(context, Locale.ENGLISH);
        } else if (type == 4) {
            Locale locale = new Locale("cs", "CZ");
            updateAppResource(context, locale);
            setLanguage(context, locale);
        } else {
            setLanguage(context, Locale.ENGLISH);
        }
        Log.e("languageSetting", "initServiceLanguage:type = " + type);
    }

    /**
     * 用户设置语言时调用，设置新语言，并更新界面
     *
     * @param locale 需要设置的地区
     */
    public static void setLanguage(Context context, Locale locale) {
        // Locale.setDefault changes the default for the whole process, so for types -1 and 1
        // getSelectLocale and changeLanguageType afterwards see this locale rather than the
        // device's.
        Locale.setDefault(locale);// 设置默认语言
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The deprecated field is written on every API level and then applied to this context's
        // resources.
        config.locale = locale;
        resources.updateConfiguration(config, dm);

    }

    /**
     * Returns a context bound to the selected locale and themed with R.style.MyTheme; on any
     * exception the original context is returned unchanged.
     */
    public static Context getNewLocalContext(Context context) {
        try {
            //绑定语言
            Context localContext = attachBaseContext2(context);
            Configuration configuration = localContext.getResources().getConfiguration();
            // The override rewrites any configuration later passed to applyOverrideConfiguration
            // to the locale-bound configuration captured above, so an override cannot bring in
            // another locale; a null override goes to super as it is.
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(localContext, R.style.MyTheme) {

                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {

                    if (overrideConfiguration != null) {
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
            return contextThemeWrapper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public static Context attachBaseContext2(Context context) {
        // Uses the stored language type, where attachBaseContext uses the system locale.
        Locale locale = getSelectLocale();
        DebugLog.e("attachBaseContext2===" + context + "," + locale.getLanguage());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return createResources(context, locale);
        } else {
            updateResources2(context, locale);
            return context;
        }
    }

    public static Locale getSelectLocale() {
        int type = PreferencesManager.getInstance().getSelectLanguage();
        Log.e("languageSetting", "getSelectLocale:type = " + type);
        DebugLog.e("selectLanguageType==" + type);
        // For -1 and 1 this returns the current JVM default, which an earlier setLanguage call may
        // have replaced.
        if (type == -1 || type == 1) {
            return Locale.getDefault();
        } else if (type == 2) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (type == 3) {
            return Locale.ENGLISH;
        } else if (type == 4) {
            return new Locale("cs", "CZ");
        } else {
            return Locale.ENGLISH;
        }
    }

    /**
     * Same steps as createResources(Context), but with the caller's locale instead of the system
     * locale.
     */
    private static Context createResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
        return context.createConfigurationContext(configuration);
    }

    private static void changeLanguageType(int type) {
        Log.e("languageSetting", "changeLanguageType:type = " + type);
        // For system-default types the header is CN when the default language is "zh", CS for
        // "cs", and EN for any other language.
        if (type == 1
                || type == -1) {
            // Only the language code of the current default is compared; an earlier setLanguage
            // call may have replaced that default.
            if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CN);
            } else if (Locale.getDefault().getLanguage().equals("cs")) {
                HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CS);
            } else {
                HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_EN);
            }
            return;
        } else if (type == 2) {
            HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CN);
        } else if (type == 4) {
            HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CS);
        } else {
            // Type 3 and any unknown type send the English header.
            HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_EN);
        }
    }
}
