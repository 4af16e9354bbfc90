/*
 * Shows the premium subscription screen and does all its setup in onViewCreated, once the layout
 * inflated by onCreateView exists. It resets the host toolbar when the host is ActivityMain, and
 * turns the terms-and-privacy sentence into tappable links built from the base URL kept in the
 * application preferences. It shows the subscription price when the billing processor returns
 * listing details for "sku_premium_v3". The button then either shows the purchased state or starts
 * the subscription flow for that same product id.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.SkuDetails;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.android.material.button.MaterialButton;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.util.Utils;

public class FragmentPremium extends Fragment {

    /**
     * Creates the fragment with an empty argument bundle, so nothing is passed in and all state is
     * read from the activity and application.
     */
    public static FragmentPremium newInstance() {
        Bundle bundle = new Bundle();
        FragmentPremium fragment = new FragmentPremium();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The burger icon and subtitle reset apply only when the host is ActivityMain; the title
        // is set for any host.
        if(getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.BURGER);
            ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
        }
        getActivity().setTitle(R.string.menu_premium);

        TextView subtitle = view.findViewById(R.id.PREMIUM_TERMS_PRIVACY);
        String baseString = getString(R.string.premium_terms_privacy);
        String privacyPolicyString = getString(R.string.premium_privacy_policy);
        String termsOfServiceString = getString(R.string.premium_terms_of_service);
        String urlBase = ((AppRingtones) getActivity().getApplication()).getPreferences().getUrlBase();
        // Each phrase is found by plain text replacement inside the full sentence and wrapped in
        // an anchor, so a translation that lacks the exact phrase gets no link. The path is
        // appended directly, so urlBase must end with a separator.
        baseString = baseString.replace(privacyPolicyString, "<a href=\"" + urlBase + "doc/ringtones/privacy.html\">" + privacyPolicyString + "</a>");
        baseString = baseString.replace(termsOfServiceString, "<a href=\"" + urlBase + "doc/ringtones/terms.html\">" + termsOfServiceString + "</a>");
        Spannable spannable = (Spannable) HtmlCompat.fromHtml(baseString, HtmlCompat.FROM_HTML_MODE_LEGACY);
        subtitle.setText(Utils.spanLineOff(spannable), TextView.BufferType.SPANNABLE);
        // The link movement method is what makes taps on the anchor spans open their URLs.
        subtitle.setMovementMethod(LinkMovementMethod.getInstance());

        final MaterialButton ok = view.findViewById(R.id.PREMIUM_OK);
        TextView price = view.findViewById(R.id.PREMIUM_COAST);
        // Null details leave the price view showing the text from the layout.
        final SkuDetails skuDetails = ((ActivityMain) getActivity()).getBillingProcessor().getSubscriptionListingDetails("sku_premium_v3");
        if(skuDetails != null) {
            price.setText(getString(R.string.premium_coast, skuDetails.priceText));
        }

        // When the stored premium flag is set, the button is disabled and gets no listener.
        if(((AppRingtones) getActivity().getApplication()).getPreferences().getPremium()) {
            ok.setEnabled(false);
            ok.setText(R.string.premium_purchased);
        } else {
            ok.setOnClickListener(v -> {
                // The click can arrive after the fragment has left its activity, so the host is
                // checked before subscribing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ActivityMain) getActivity()).getBillingProcessor().subscribe(getActivity(), "sku_premium_v3");
                }
            });
        }
    }
}
