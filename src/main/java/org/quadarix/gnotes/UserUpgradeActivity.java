/*
 * Shows the pro-account screen. It builds a list of features from the feature list provider. A
 * header's background, title and pay-bar backdrop start transparent and are handed to a scroll
 * listener, and a pay bar sits below the action bar. A payment helper is created in onCreate,
 * resumed in onResume, offered activity results first and released in onDestroy. Account texts
 * switch between pro and free on every resume. The buy button opens an external page, while
 * restore asks the helper to restore purchases.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import migu.dayup.gnotes.R;

import org.quadarix.activities.CommonActivity;
import org.quadarix.gnotes.log.Analytics;
import org.quadarix.gnotes.log.AppLogger;
import org.quadarix.gnotes.pay.PayHelper;
import org.quadarix.gnotes.pro.ProAccountManager;
import org.quadarix.gnotes.pro.feature.ProFeatureInfo;
import org.quadarix.gnotes.pro.feature.ProFeatureListProvider;
import org.quadarix.gnotes.pro.feature.ProListItem;
import org.quadarix.gnotes.util.ActivityUtils;
import org.quadarix.gnotes.util.DateFormatter;
import org.quadarix.gnotes.util.DeviceUtils;
import org.quadarix.gnotes.util.ThemeUtils;
import org.quadarix.gnotes.util.ViewUtils;
import org.quadarix.widget.IconTextView;
import org.quadarix.widget.ScrollViewWithScrollChangeListener;

public class UserUpgradeActivity extends CommonActivity implements
        View.OnClickListener {
    private static final String TAG = UserUpgradeActivity.class
            .getSimpleName();
    private TextView proContent;
    private TextView proSummary;

    private TextView freeContent;
    private TextView freeSummary;
    private View banner;

    private TextView buyButton;
    private ProgressBar buttonProgress;

    private PayHelper payHelper;

    ScrollViewWithScrollChangeListener scrollView;
    RelativeLayout payView;
    private String analyticParam;

    /**
     * Pixel height of the action bar once resolved; -1 means not yet computed, and only values
     * above zero are reused.
     */
    private int cachedActionBarSize = -1;

    /**
     * Vertical offset that onConfigurationChanged scrolls back to; it starts at 0 and is not
     * assigned elsewhere in this class.
     */
    int scrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-action-bar theme is set before super.onCreate and setContentView so the layout
        // inflates with it.
        setTheme(R.style.Theme_GNotes_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_pro_activity);

        payHelper = new PayHelper();
        payHelper.init(this, new UserUpgradePayCallback(this));

        payView = findViewById(R.id.pay_view);
        banner = findViewById(R.id.banner);
        View payViewBackground = findViewById(R.id.pay_view_background);
        // The pay view's top margin is the action bar height plus this dimension. For example, a
        // 168 px bar and a 24 px margin place it 192 px down. The same margin is given to the
        // scroll listener.
        int payViewMarginTop = getResources().getDimensionPixelSize(
                R.dimen.pay_view_margin_top);
        ((ViewGroup.MarginLayoutParams) payView.getLayoutParams()).topMargin = getActionBarSize()
                + payViewMarginTop;
        // The layout params were edited in place, so a layout pass is requested for the new margin
        // to apply.
        payView.requestLayout();

        View background = findViewById(R.id.background);
        View title = findViewById(R.id.title);
        // These three views start fully transparent and are handed to the scroll listener together
        // with the margin.
        background.setAlpha(0);
        title.setAlpha(0);
        payViewBackground.setAlpha(0);

        scrollView = findViewById(R.id.content);
        scrollView.setOnTouchListener(new UserUpgradeTouchListener(this));
        scrollView.setScrollViewListener(new UserUpgradeScrollListener(this,
                payViewMarginTop, background, title, payViewBackground));

        proContent = findViewById(R.id.tv_pro_content);
        proSummary = findViewById(R.id.tv_pro_summary);
        freeContent = findViewById(R.id.tv_free_content);
        freeSummary = findViewById(R.id.tv_free_summary);
        buyButton = findViewById(R.id.buy_button);
        buttonProgress = findViewById(R.id.button_progress);

        buyButton.setOnClickListener(this);

        LinearLayout featureItemsContainer = findViewById(R.id.pro_items);
        List<ProListItem> items = ProFeatureListProvider.getItems();
        int size = items.size();
        int index = 0;
        // Builds one row per provider item. Features get title, summary and icon, and sections get
        // a plain section layout. Any other kind adds no row but still advances index.
        for (ProListItem item : items) {
            if (ProListItem.isFeature(item)) {
                ProFeatureInfo actualItem = (ProFeatureInfo) item
                        .getData();
                View v = getLayoutInflater().inflate(
                        R.layout.pro_user_feature_item, featureItemsContainer,
                        false);
                ((TextView) v.findViewById(R.id.tv_title))
                        .setText(actualItem.getTitle());
                ((TextView) v.findViewById(R.id.tv_summary))
                        .setText(actualItem.getSummary());
                ((IconTextView) v.findViewById(R.id.icon_feature))
                        .setText(actualItem.getIcon());
                featureItemsContainer.addView(v);
            } else if (ProListItem.isSection(item)) {
                View v = getLayoutInflater().inflate(
                        R.layout.pro_section_layout, featureItemsContainer,
                        false);
                featureItemsContainer.addView(v);
            }
            // promotion entry goes right before the last item
            if (index == size - 2) {
                // With five items the extra row is added after index 3, between the fourth and
                // fifth rows. With fewer than two items it is never added. Unlike feature rows, it
                // gets a selectable background and a click listener.
                View v = getLayoutInflater().inflate(
                        R.layout.pro_user_feature_item, featureItemsContainer,
                        false);
                ((TextView) v.findViewById(R.id.tv_title)).setText("星河书城");
                ((TextView) v.findViewById(R.id.tv_summary)).setText(
                        "全站图书8折优惠、50本优质图书免费畅读");
                ((IconTextView) v.findViewById(R.id.icon_feature))
                        .setText(R.string.ic_svg_folder_other);
                v.setBackgroundResource(R.drawable.item_foreground_holo_light);
                v.setOnClickListener(new ReadingPromoClickListener(this));
                featureItemsContainer.addView(v);
            }
            index++;
        }

        // The restore section appears only when payment is available and the user is not pro. Its
        // button is found only after the inflated layout has been added to the activity's view
        // tree.
        if (payHelper.isPayAvailable() && !ProAccountManager.getInstance().isPro()) {
            View v = getLayoutInflater().inflate(R.layout.pay_for_layout,
                    featureItemsContainer, false);
            featureItemsContainer.addView(v);

            Button restoreButton = findViewById(R.id.restore_button);
            ViewUtils.setButtonColor(restoreButton,
                    ThemeUtils.getPrimaryColor(this));
            restoreButton.setOnClickListener(this);
        }

        ((TextView) findViewById(R.id.title)).setText(R.string.pro_account);
        findViewById(R.id.back_btn).setOnClickListener(new UserUpgradeBackListener(this));

        buttonProgress.setVisibility(View.GONE);
        // The button label is built from a fixed price string and a monthly-pay format resource,
        // then styled by formatPriceText.
        SpannableString ss = formatPriceText("￥10元",
                getString(R.string.pay_mode_monthly, "￥10元"));
        buyButton.setText(ss);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Account texts are refreshed before the pay helper resumes.
        updateAccountViews();
        payHelper.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay helper sees each result first; only results it does not claim go to the
        // superclass.
        if (!payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the superclass tears the activity down.
        payHelper.release();
        super.onDestroy();
    }

    /**
     * Styles the price inside the button text. The size and accent color spans start at the first
     * digit of message and end at index money.length(). For example, if message is "￥10元/month",
     * the first digit is at index 1 and money has length 4, so the spans cover "10元".
     */
    private SpannableString formatPriceText(String money, String message) {
        SpannableString passMonthText = new SpannableString(message);
        try {
            Matcher numberMatcher = Pattern.compile("^\\D*(\\d)").matcher(
                    message);
            // When message has no digit, start(1) throws because find failed, and the catch below
            // takes over.
            numberMatcher.find();
            int start = numberMatcher.start(1);
            passMonthText.setSpan(new AbsoluteSizeSpan(
                    getResources().getDimensionPixelSize(
                            R.dimen.pay_btn_text_size), false), start,
                    money.length(), 0);

            passMonthText.setSpan(new ForegroundColorSpan(
                    ThemeUtils.getAccentColor(this)),
                    start, money.length(), 0);
        } catch (Exception e) {
            // On any failure the error is logged and only the size span is applied, over the whole
            // message and without the color.
            AppLogger.error(TAG, e.getMessage(), e);
            passMonthText.setSpan(new AbsoluteSizeSpan(
                    getResources().getDimensionPixelSize(
                            R.dimen.pay_btn_text_size), false), 0,
                    message.length(), 0);
        }
        return passMonthText;
    }

    /**
     * For pro users, shows the already-pro text with the next billing date and hides the free
     * texts. The pay view and tall banner appear only when payment is available and the
     * subscription auto-renews; otherwise the banner shrinks and the pay view hides. For free
     * users, the upgrade texts are shown, while the pay view and banner keep their state.
     */
    final void updateAccountViews() {
        if (ProAccountManager.getInstance().isPro()) {
            proContent.setText(R.string.already_pro_account);
            proSummary.setText(getString(R.string.next_billing_date,
                    DateFormatter.formatDate(ProAccountManager
                            .getInstance().getNextBillingDate())));
            proContent.setVisibility(View.VISIBLE);
            proSummary.setVisibility(View.VISIBLE);
            freeContent.setVisibility(View.GONE);
            freeSummary.setVisibility(View.GONE);

            boolean autoRenewing = ProAccountManager
                    .getInstance().isAutoRenewing();

            if (payHelper.isPayAvailable() && autoRenewing) {
                payView.setVisibility(View.VISIBLE);
                banner.getLayoutParams().height = getResources()
                        .getDimensionPixelSize(R.dimen.pay_header_max_height);
                banner.requestLayout();
            } else {
                banner.getLayoutParams().height = getResources()
                        .getDimensionPixelSize(R.dimen.pay_header_min_height);
                banner.requestLayout();
                payView.setVisibility(View.GONE);
            }
        } else {
            freeContent.setText(R.string.upgrade_to_pro_account);
            freeSummary.setText(R.string.upgrade_to_pro_account_summary);
            proContent.setVisibility(View.GONE);
            proSummary.setVisibility(View.GONE);
            freeContent.setVisibility(View.VISIBLE);
            freeSummary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Scrolls back to the stored scrollY after a configuration change that this activity
        // handles itself.
        if (scrollView != null) {
            scrollView.scrollTo(0, scrollY);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
        // Opens a fixed external web page through ActivityUtils.startActivitySafely rather than
        // starting a purchase through the pay helper.
        case R.id.buy_button:
            Uri uri = Uri
                    .parse("http://wap.bookstore.example/r/p/sbjydh10.jsp?cm=CHANNEL_ID");
            i = new Intent(Intent.ACTION_VIEW, uri);
            ActivityUtils.startActivitySafely(this, i);
            break;
        case R.id.restore_button:
            payHelper.restorePurchases();
            // The analytics parameter is read from the launch intent's extra on the first restore
            // click and kept after that; it may stay null.
            if (TextUtils.isEmpty(analyticParam)) {
                analyticParam = getIntent()
                        .getStringExtra("analytic_param_pro");
            }
            Analytics.sendEvent("pro", "restore", analyticParam);
            break;
        default:
            break;
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels once and caches it. If the theme
     * lacks the attribute, 56 dp converted to pixels is used. A result of 0 would not be cached,
     * so it would be resolved again on every call.
     */
    final int getActionBarSize() {
        if (cachedActionBarSize > 0) {
            return cachedActionBarSize;
        }
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize,
                typedValue, true)) {
            cachedActionBarSize = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, getResources().getDisplayMetrics());
        } else {
            cachedActionBarSize = DeviceUtils.dipToPixel(this,
                    56.0f);
        }
        return cachedActionBarSize;
    }
}
