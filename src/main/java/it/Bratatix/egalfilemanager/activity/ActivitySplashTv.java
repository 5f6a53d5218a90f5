package it.Bratatix.egalfilemanager.activity;

import androidx.annotation.Keep;

/**
 * Splash activity for TV
 */
@Keep
public class ActivitySplashTv extends ActivitySplash {
}
