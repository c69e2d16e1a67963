package helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.CustomTypefaceSpan;

/**
 * Starts the ad SDKs and styles the screens' titles.
 */
public class AdsInitializer {

    public static void initialize(Activity activity) {
        MobileAds.initialize(activity);
        AudienceNetworkAds.initialize(activity);
    }

    /**
     * The text in the app's title typeface, over its whole length.
     */
    public static SpannableString formatText(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new CustomTypefaceSpan("sans-serif", Typeface.create("sans-serif-medium", Typeface.NORMAL)),
                0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
