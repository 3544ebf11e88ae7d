/*
 * Shows one shop product and buys one unit of a chosen price configuration with shop.buyProduct.
 * The product comes either parcelled in the launching intent or from a shop.getProduct request.
 * Replies from the shared data manager reach onDataResponse and onDataError, which act only on the
 * two registered commands. A purchase runs in a fixed order: balance check, input dialog,
 * onBuyConfirm sending the request, then the reply re-enabling the buy button. The header balances
 * come from the cached user, from purchase replies and from two EventBus events.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestManager;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.component.AvatarPlusView;
import com.obtalin.component.FlowLayout;
import com.obtalin.dialog.ShopProductInputDialog;
import com.obtalin.event.ClientEvent;
import com.obtalin.event.ShowEvent;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.Accessory;
import com.obtalin.model.ShopProduct;
import com.obtalin.model.ShopProductConfig;
import com.obtalin.model.UserInfo;
import com.obtalin.util.Alert;
import com.obtalin.util.BlurTransformation;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ShopProductActivity extends BaseActivity implements OnDataCallBack, View.OnClickListener, ShopProductInputDialog.Listener {
    public static final int SHOP_PRODUCT_FLAG = 0;

    public ViewPager picturesPager;
    public TextView picturesIndexer;
    public TextView productTitle;
    public TextView productSubtitle;
    public TextView productPrice;
    public FlowLayout productTypesLayout;
    public TextView productDesc;
    public View productDetailsLayout;
    public LinearLayout showCasesLayout;
    public TextView buyButton;
    public PicturesAdapter picturesAdapter;
    public TextView diamondText;
    public TextView goldText;

    public ShopProduct product;

    /**
     * Product id sent in every request and used to match replies; it is read from SHOP_ID and
     * replaced by the parcelled product's id when one is passed.
     */
    public long shopId;
    /**
     * Config id to preselect, read from SHOP_PRODUCT_CID and 1 when the extra is missing;
     * showProduct turns it into selectedConfigIndex.
     */
    public int productCid = 1;
    /**
     * Index into product.configs of the config whose price and description are shown and which
     * onBuyConfirm buys.
     */
    public int selectedConfigIndex = 0;
    /**
     * Kept so that onPreDestroy removes the same listener instance that onInitContent added.
     */
    public DataResponseListener dataListener;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_product);
        picturesPager = (ViewPager) findViewById(R.id.picturesViewPager);
        picturesIndexer = (TextView) findViewById(R.id.picturesIndexer);
        productTitle = (TextView) findViewById(R.id.productTitle);
        productSubtitle = (TextView) findViewById(R.id.productSubtitle);
        productPrice = (TextView) findViewById(R.id.productPrice);
        productTypesLayout = (FlowLayout) findViewById(R.id.productTypesLayout);
        productDesc = (TextView) findViewById(R.id.productDesc);
        productDetailsLayout = findViewById(R.id.productDetailsLayout);
        showCasesLayout = (LinearLayout) findViewById(R.id.showCasesLayout);
        diamondText = (TextView) findViewById(R.id.tv_diamond);
        goldText = (TextView) findViewById(R.id.tv_gold);
        buyButton = (TextView) findViewOnClick(R.id.btn_buy, this);
        RequestManager requestManager = getGlideRequestManager();
        PicturesAdapter adapter = new PicturesAdapter();
        adapter.requestManager = requestManager;
        adapter.pictures = new ArrayList<>();
        // Placeholder drawable shown while a pager picture is loading.
        adapter.placeholder = new ColorDrawable(Color.parseColor("#555555"));
        picturesAdapter = adapter;
        // Keeps the n/total label in step with swipes; position is zero-based, so the first page
        // reads 1/total.
        picturesPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public final void onPageSelected(int position) {
                picturesIndexer.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, picturesAdapter.getCount()));
            }
        });
        picturesPager.setAdapter(picturesAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            shopId = intent.getLongExtra("SHOP_ID", 0);
            // A parcelled product skips the network load entirely, and its id takes precedence
            // over SHOP_ID.
            product = intent.getParcelableExtra("SHOP_PRODUCT");
            if (product != null) {
                shopId = product.id;
            }
            productCid = intent.getIntExtra("SHOP_PRODUCT_CID", 1);
        }

        SongDataMgr2 dataMgr = SongDataMgr2.getInstance();
        DataFilter filter = new DataFilter();
        // Only replies for these two commands are delivered to this activity's listener.
        filter.add("shop.getProduct");
        filter.add("shop.buyProduct");
        dataMgr.addListener(dataListener = new DataResponseListener(this), filter);
        if (product != null) {
            showProduct();
        } else {
            loadProduct();
        }
        // Cached balances are shown at once, or zeros when there is no user; the refresh requested
        // below may update them later through onEventMainThread.
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        if (user != null) {
            updateBalance(user.gold, user.diamond);
        } else {
            updateBalance(0, 0);
        }

        EventBus.getDefault().register(this);
        UserInfoManager.getInstance().refreshUserInfo();
    }

    @Override
    public final void onPreDestroy() {
        // Undoes both registrations made in onInitContent.
        SongDataMgr2.getInstance().removeListener(dataListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onDataResponse(String command, Object result, HashMap reqParams) {
        if ("shop.getProduct".equals(command)) {
            // Replies are matched by the productId sent with the request; a missing or non-numeric
            // id leaves -1, so the reply is handled only when the parsed id equals shopId.
            String strProductId = (String) reqParams.get("productId");
            int productId = -1;
            try {
                productId = Integer.parseInt(strProductId);
            } catch (Exception e) {
                // ignored
            }
            if (productId == shopId) {
                JSONObject jsRet = (JSONObject) result;
                int code = jsRet.optInt("code", -1);
                ShopProduct product = null;
                // Any code other than 0, or data that ShopProduct.fromJson does not turn into a
                // product, ends in the error layout with its retry button.
                if (code == 0) {
                    JSONObject jsData = jsRet.optJSONObject("data");
                    product = ShopProduct.fromJson(jsData);
                }

                if (product != null) {
                    this.product = product;
                    showProduct();
                } else {
                    showErrorLayout();
                }
            }
        } else if ("shop.buyProduct".equals(command)) {
            String strProductId = (String) reqParams.get("productId");
            int productId = -1;
            try {
                productId = Integer.parseInt(strProductId);
            } catch (Exception e) {
                // ignored
            }
            if (productId == shopId) {
                String tip = null;
                // The button and status layouts are restored before the outcome is examined,
                // because onBuyConfirm disabled the button and showed loading.
                buyButton.setEnabled(true);
                buyButton.setText(R.string.shop_product_buy);
                hideStatusLayouts();
                if (result instanceof JSONObject) {
                    JSONObject jsRet = (JSONObject) result;
                    int code = jsRet.optInt("code", -1);
                    String message = jsRet.optString("message");
                    if (code == 0) {
                        JSONObject jsData = jsRet.optJSONObject("data");
                        if (jsData != null) {
                            // totalBean is passed as gold and totalPoint as diamond, following
                            // updateBalance's parameter order.
                            int totalBean = jsData.optInt("totalBean");
                            int totalPoint = jsData.optInt("totalPoint");
                            updateBalance(totalBean, totalPoint);
                            UserInfoManager.getInstance().refreshUserInfo();
                            tip = message;
                            TipHelper.showTip(tip, Toast.LENGTH_LONG);
                            return;
                        }
                    }

                    // Reached for a non-zero code, or for code 0 without data; optString returns
                    // an empty string when message is absent.
                    tip = message;
                }
                // Example: a reply of {"code":5} has an empty message, so the short
                // net_error_to_retry tip shows; a result that is not a JSONObject leaves tip null
                // and gives the same tip.
                if (TextUtils.isEmpty(tip)) {
                    TipHelper.showTip(R.string.net_error_to_retry, Toast.LENGTH_SHORT);
                } else {
                    TipHelper.showTip(tip, Toast.LENGTH_LONG);
                }

            }
        }
    }

    @Override
    public final void onDataError(String command, ResponseError responseError, HashMap reqParams) {
        // Unlike onDataResponse, errors here are not matched against shopId.
        if ("shop.getProduct".equals(command)) {
            showErrorLayout();
        } else if ("shop.buyProduct".equals(command)) {
            if (responseError != null) {
                String defaultMessage = getString(R.string.net_error_to_retry);
                String message = responseError.message;
                TipHelper.showTip(TextUtils.isEmpty(message) ? defaultMessage : message, Toast.LENGTH_LONG);
            } else {
                TipHelper.showTip(R.string.net_error_to_retry, Toast.LENGTH_SHORT);
            }
            buyButton.setEnabled(true);
            buyButton.setText(R.string.shop_product_buy);
            hideStatusLayouts();
        }
    }

    /**
     * Returns whether the cached balance covers num units of the selected config, and if it does
     * not, shows an alert offering a way to top up. priceType 0 is paid from diamonds and every
     * other value from gold; with no cached user both balances count as 0. Example: priceType 0,
     * price 50, num 1 and diamond 30 give 30 < 50, so it returns false and the alert's confirm
     * opens the recharge page. Requires product to be set and to have a config at
     * selectedConfigIndex.
     */
    public final boolean checkBalance(int num) {
        boolean ret = false;
        int gold = 0;
        int diamond = 0;
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        if (user != null) {
            gold = user.gold;
            diamond = user.diamond;
        }

        ShopProductConfig config = product.configs.get(selectedConfigIndex);
        int priceType = config.priceType;
        if (priceType == 0) {
            int deposit = diamond;
            if (deposit >= config.price * num) {
                ret = true;
            }
        } else {
            int deposit = gold;
            if (deposit >= config.price * num) {
                ret = true;
            }
        }

        // A diamond shortfall leads to openRechargePage, a gold shortfall to MyWalletActivity
        // through GoToWalletListener.
        if (!ret) {
            if (priceType == 0) {
                Alert.Builder builder = new Alert.Builder(this);
                builder.setMessage(R.string.tips_go_to_store_money);
                builder.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRechargePage();
                    }
                };
                builder.show();
            } else {
                Alert.Builder builder = new Alert.Builder(this);
                builder.setMessage(R.string.tips_go_to_store_coin);
                builder.confirmListener = new GoToWalletListener();
                builder.show();
            }
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_buy) {
            // checkBalance(1) matches the single unit that onBuyConfirm sends as num; a failed
            // check has already shown its own alert.
            if (product != null && checkBalance(1)) {
                ShopProductConfig config = product.configs.get(selectedConfigIndex);
                Bundle args = new Bundle();
                args.putBoolean("TO_OTHER", product.toOther);
                args.putBoolean("TO_OTHER_EMPTY", product.toOtherEmpty);
                args.putBoolean("FEED_BACK", product.feedback);
                args.putString("TITLE", product.inputTitle);
                args.putString("HINT", product.inputHint);
                args.putString("INPUT_RAW", null);
                args.putInt("INPUT_LIMIT", product.inputLimit);
                args.putInt("PRICE_TYPE", config.priceType);
                args.putInt("PRICE", config.price);
                ShopProductInputDialog dialog = new ShopProductInputDialog();
                dialog.setArguments(args);
                // Setting the listener to this routes the confirmed input back to onBuyConfirm.
                dialog.listener = this;
                dialog.show(getSupportFragmentManager(), "ShopProductBuyInput");
            }
        }
    }

    /** The input dialog was confirmed: one of the selected config is bought, with the input. */
    @Override
    public final void onBuyConfirm(String input) {
        // The button stays disabled until onDataResponse or onDataError for shop.buyProduct
        // re-enables it, so further taps do nothing while the request runs.
        buyButton.setEnabled(false);
        buyButton.setText(R.string.shop_product_buying);
        showLoading(getString(R.string.shop_product_buying));
        // cid carries the config's id, not its index; the arguments after the command name
        // alternate between parameter name and value.
        SongDataMgr2.getInstance().request(null, "shop.buyProduct", "cmd", "shop.buyProduct", "productId", String.valueOf(shopId),
                "cid", String.valueOf(product.configs.get(selectedConfigIndex).id), "num", "1", "input", input);
    }

    /**
     * Event type 1019 re-reads the cached user and shows its balances; other types are ignored.
     */
    public void onEventMainThread(ClientEvent event) {
        if (event.type == 1019) {
            UserInfo user = UserInfoManager.getInstance().getUserInfo();
            if (user != null) {
                updateBalance(user.gold, user.diamond);
            }
        }
    }

    /**
     * Shows the loading layout; the reply arrives later in onDataResponse or onDataError.
     */
    public final void loadProduct() {
        showLoading(getString(R.string.loading));
        SongDataMgr2 dataMgr = SongDataMgr2.getInstance();
        dataMgr.request(null, "shop.getProduct", "cmd", "shop.getProduct", "productId", String.valueOf(shopId));
    }

    public final void updateBalance(int gold, int diamond) {
        diamondText.setText(String.valueOf(diamond));
        goldText.setText(String.valueOf(gold));
    }

    public final void showProduct() {
        // The adapter's product is set before notifyDataSetChanged; until then pictures is empty,
        // so no page is built while product is null.
        picturesAdapter.product = product;
        picturesAdapter.pictures.clear();
        picturesAdapter.pictures.addAll(product.pictures);
        picturesAdapter.notifyDataSetChanged();
        // The n/total label appears only when there are two or more pictures; with no pictures it
        // is hidden and its text is left as it was.
        picturesIndexer.setVisibility(picturesAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        if (picturesAdapter.getCount() > 0) {
            picturesIndexer.setText(String.format(Locale.getDefault(), "%d/%d", picturesPager.getCurrentItem() + 1, picturesAdapter.getCount()));
        }
        productTitle.setText(product.title);
        productSubtitle.setText(product.subtitle);
        List<ShopProductConfig> configs = product.configs;
        // Picks the last config whose id equals productCid; if none matches, selectedConfigIndex
        // keeps its previous value, 0 at first. Example: ids [1, 3, 3] with productCid 3 give
        // index 2.
        for (int i = 0; i < configs.size(); i++) {
            ShopProductConfig config = configs.get(i);
            if (config.id == productCid) {
                selectedConfigIndex = i;
            }
        }
        productTypesLayout.removeAllViews();
        // One listener serves every tab; each tab's tag holds its index into configs.
        ShopTabClickListener onClickListener = new ShopTabClickListener(this, configs);
        for (int i = 0; i < configs.size(); i++) {
            ShopProductConfig config = configs.get(i);
            CheckedTextView ctvType = (CheckedTextView) View.inflate(this, R.layout.item_shop_product_config, null);
            ctvType.setText(config.name);
            ctvType.setTag(i);
            ctvType.setOnClickListener(onClickListener);
            ctvType.setChecked(i == selectedConfigIndex);
            if (i == selectedConfigIndex) {
                productDesc.setText(config.description);
                // The diamond icon is used for priceType 0 and the gold icon otherwise, matching
                // the balance that checkBalance tests.
                productPrice.setCompoundDrawablesWithIntrinsicBounds(config.priceType == 0 ? R.drawable.icon_small_diamond : R.drawable.icon_small_gold, 0, 0, 0);
                productPrice.setText(String.valueOf(config.price));
            }
            productTypesLayout.addView(ctvType);
        }
        List<String> details = product.detailPictures;
        int count = details.size();
        // The details section is hidden when there are no detail pictures; each detail image is
        // loaded with Glide into a new full-width ImageView.
        productDetailsLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        showCasesLayout.removeAllViews();
        RequestManager requestManager = getGlideRequestManager();
        for (int i = 0; i < count; i++) {
            String url = details.get(i);
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(layoutParams);
            requestManager.load(url).into(iv);
            showCasesLayout.addView(iv);
        }

        // Clears the loading layout that loadProduct showed.
        hideStatusLayouts();
    }

    public final void showErrorLayout() {
        View errorLayout = findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.VISIBLE);
        // The retry button gets a new listener each time the error layout is shown.
        errorLayout.findViewById(R.id.btn_retry).setOnClickListener(new ShopProductClickListener(this));
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }

    public final void showLoading(String tips) {
        // The loading and error layouts are exclusive: showing one hides the other.
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.loading_title)).setText(tips);
    }

    public final void hideStatusLayouts() {
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }

    /**
     * ShowEvent type 2110 carries "gold,diamond" as text; for example "120,35" shows gold 120 and
     * diamond 35. Other types are ignored.
     */
    public void onEventMainThread(ShowEvent event) {
        if (event.type == 2110) {
            String value = event.data.toString();
            String[] values = value.split(",");
            int gold = Integer.parseInt(values[0]);
            int diamond = Integer.parseInt(values[1]);
            updateBalance(gold, diamond);
        }
    }

    /**
     * Pages are inflated views returned directly from instantiateItem, which is why
     * isViewFromObject compares by identity and destroyItem removes the object as a view. product
     * and pictures must be set before any page is built.
     */
    public static final class PicturesAdapter extends PagerAdapter {

        public ShopProduct product;
        public ArrayList<String> pictures;

        public ColorDrawable placeholder;
        public RequestManager requestManager;

        @Override
        public final int getCount() {
            return pictures.size();
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_shop_product_picture, null);
            ImageView iv = (ImageView) view.findViewById(R.id.picture);
            AvatarPlusView avatarView = (AvatarPlusView) view.findViewById(R.id.avatar);
            // For product type 2, page 0 shows the user's avatar with the product's accessory over
            // a blurred copy of that avatar, instead of pictures.get(0); every other page loads
            // its picture with the placeholder.
            if (product.type == 2 && position == 0) {
                avatarView.setVisibility(View.VISIBLE);
                UserInfo user = UserInfoManager.getInstance().getUserInfo();
                // With no cached user the avatar view stays visible but gets no avatar, and the
                // background ImageView is left empty.
                if (user != null) {
                    avatarView.setAvatar(requestManager, user.avatar);
                    requestManager.load(user.avatar)
                            .placeholder(placeholder).transform(new BlurTransformation(30, 0.1f)).dontAnimate().into(iv);
                }

                Accessory portrait = product.accessory;
                // When the product has no accessory, an empty string is passed instead.
                avatarView.setAccessory(requestManager, portrait != null ? portrait.imageUrl : "");
            } else {
                avatarView.setVisibility(View.GONE);
                requestManager.load(pictures.get(position)).placeholder(placeholder).into(iv);
            }
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            view.setLayoutParams(params);
            container.addView(view);
            return view;
        }
    }

}
