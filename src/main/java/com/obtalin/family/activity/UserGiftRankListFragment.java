/*
 * Shows a gift ranking list for the user in titleInfo, as wealth for rankType 0 and popularity for
 * 1, in a 7-span grid with a header card above it. onCreate reads the rank type and header data
 * from the arguments, and addExtraParams sends that header's uid with each list request.
 * parseRankList turns each response into rank entries, refreshes the shared titleInfo and binds
 * the header on the first success. With more than three entries, getItemSpanType and the span
 * lookup put the first three in one row of 2, 3 and 2 spans. bindItem then swaps the first two so
 * entry 0 lands in the wider middle cell.
 */
package com.obtalin.family.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.family.model.IRankInfo;
import com.obtalin.family.model.NextLevelInfo;
import com.obtalin.family.model.PopularityRankInfo;
import com.obtalin.family.model.UserRankTitleInfo;
import com.obtalin.family.model.WealthRankInfo;
import com.obtalin.family.utils.LevelHelper;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.url.URLParam;
import com.obtalin.util.ImageUtil;
import com.obtalin.util.ResUtils;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGiftRankListFragment extends SimpleCmdListFragment {
    //0表示财富，1表示魅力
    public int rankType;
    /**
     * Header card inflated in onInitView and handed to the adapter; it stays GONE until
     * parseRankList binds it.
     */
    public View headerView;
    /**
     * Shared by addExtraParams, parseRankList and bindHeaderView: it comes from the arguments and
     * is overwritten with the response's userData on each successful parse.
     */
    public UserRankTitleInfo titleInfo;

    /**
     * Set on the first successful parse so the header is bound and shown once; later pages update
     * titleInfo but do not rebind the header.
     */
    public boolean headerShown = false;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, such as absent arguments, is only printed, leaving rankType at 0 and
        // titleInfo unset.
        try {
            rankType = getArguments().getInt("type", 0);
            titleInfo = getArguments().getParcelable("head_info_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onInitView(View view, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and hidden; it is shown only after the first successful
        // response is bound into it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_family_rank_header, null);
        headerView.setVisibility(View.GONE);
        super.onInitView(view, savedInstanceState);
        adapter.headerView = headerView;
        // The cast holds because createLayoutManager returns a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) listLayout.recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header, the footer and every row of a short list (three entries or fewer)
                // span all 7 columns.
                if (adapter == null || adapter.getDataCount() <= 3 ||
                        (adapter.headerView != null && position == 0) ||
                        (adapter.footerView != null && position == adapter.getItemCount() - 1)) {
                    return 7;
                }
                // pos turns the adapter position into a data index by skipping the header. With a
                // header, positions 1, 2 and 3 map to data 0, 1 and 2 and get 2, 3 and 2 spans,
                // filling one 7-span row, while position 4 gets 7.
                int pos = position;
                if (adapter.headerView != null) {
                    pos = position - 1;
                    if (position < 1) {
                        return 7;
                    }
                }
                if (pos == 0 || pos == 2) {
                    return 2;
                } else if (pos == 1) {
                    return 3;
                }
                return 7;
            }
        });
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager(FragmentActivity activity) {
        // Seven spans let the top row split as 2 + 3 + 2.
        return new GridLayoutManager(activity, 7, RecyclerView.VERTICAL, false);
    }

    @Override
    public final int getItemSpanType(int data) {
        // This threshold matches the span lookup's, so short lists use the plain layout and
        // full-width rows throughout.
        if (adapter.getDataCount() < 4) {
            return 1000;
        }

        // data is a data index: entry 0 gets type 1, entry 1 gets type 0 and entry 2 gets type 2,
        // so each top-row type's number equals the index of the entry bindItem draws in it.
        if (data == 0) {
            return 1;
        } else if (data == 1) {
            return 0;
        } else if (data == 2) {
            return 2;
        } else {
            return 1000;
        }
    }

    @Override
    public final int getItemLayout(int type) {
        // Types 0, 1 and 2 are the three top-row cells; every other type, including 1000, gets the
        // plain row layout.
        switch (type) {
            case 0:
                return R.layout.item_simple_rank_two;
            case 1:
                return R.layout.item_simple_rank_one;
            case 2:
                return R.layout.item_simple_rank_three;
            default:
                return R.layout.item_simple_rank;
        }
    }

    @Override
    public final void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type) {
        IRankInfo rankInfo = (IRankInfo) data;
        // The bound data is replaced for two top cells: the middle cell (data index 1, type 0)
        // draws entry 0 and the left cell (data index 0, type 1) draws entry 1, so the first entry
        // gets the widest cell.
        switch (type) {
            case 0:
                rankInfo = adapter.getItem(0);
                break;

            case 1:
                rankInfo = adapter.getItem(1);
                break;

            default:
                break;
        }

        TextView nameText = (TextView) holder.getView(R.id.tv_name);
        TextView contentText = (TextView) holder.getView(R.id.tv_content);
        ViewGroup avatarContainer = (FrameLayout) holder.getView(R.id.ll_avatar);
        TextView totalText = (TextView) holder.getView(R.id.tv_total);
        TextView numText = (TextView) holder.getView(R.id.tv_number);
        holder.getView(R.id.divider);

        AvatarView avatarView = (AvatarView) avatarContainer.getChildAt(0);

        // 16dp side margins apply only when the top row exists (more than three entries); short
        // lists stay edge to edge.
        int itemMargin = adapter.getDataCount() > 3 ? Util.dp2px(holder.itemView.getContext(), 16f) : 0;

        // Each branch below sets width and both margins, so a recycled view keeps nothing from an
        // earlier bind; (-1, -2) means match-parent width and wrap-content height.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(-1, -2);
        }
        // The middle cell gets no margins, the left cell only a left margin and the right cell
        // only a right margin, so the top row is inset by 16dp at its two outer edges.
        switch (type) {
            case 0:
                numText.setVisibility(View.GONE);
                layoutParams.width = -1;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                break;

            case 1:
                numText.setVisibility(View.GONE);
                layoutParams.width = -1;
                layoutParams.leftMargin = itemMargin;
                layoutParams.rightMargin = 0;
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                break;

            case 2:
                numText.setVisibility(View.GONE);
                layoutParams.width = -1;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = itemMargin;
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                break;

            // Plain rows show the rank number and keep their layout's own background.
            default:
                numText.setVisibility(View.VISIBLE);
                layoutParams.width = -1;
                layoutParams.leftMargin = itemMargin;
                layoutParams.rightMargin = itemMargin;
                break;
        }
        holder.itemView.setLayoutParams(layoutParams);

        // position + 1 gives a one-based rank for the number label, which only plain rows show.
        numText.setText(String.valueOf(position + 1));

        contentText.setVisibility(View.GONE);

        nameText.setText(rankInfo.getName());
        // The avatar view is created on a holder's first bind and reused afterwards as the
        // container's first child.
        if (avatarView == null) {
            avatarView = new AvatarView(getActivity());
            avatarView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            avatarContainer.addView(avatarView);
        }
        avatarView.loadAvatar(Glide.with(this), rankInfo.getAvatar());
        totalText.setText(Util.formatCount(rankInfo.getTotal(), ""));
        // Only rankType 0 and 1 change the content label; the popularity case clears its text and
        // shows just a level icon.
        switch (rankType) {
            case 0:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                contentText.setText(rankInfo.getContent());
                break;

            case 1:
                contentText.setText("");
                Drawable leftIcon = null;
                Context context = holder.itemView.getContext();
                int drawable = LevelHelper.getInstance().getPopularityLevelIcon(rankInfo.getLevel());
                // setCompoundDrawables needs explicit bounds, hence the intrinsic size; with no
                // icon the drawables are cleared so a recycled row drops the previous one.
                if (drawable > 0) {
                    leftIcon = ResourcesCompat.getDrawable(context.getResources(), drawable, null);
                    leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
                }
                if (leftIcon != null) {
                    contentText.setCompoundDrawables(leftIcon, null, null, null);
                } else {
                    contentText.setCompoundDrawables(null, null, null, null);
                }
                break;

            default:
                break;
        }
        contentText.setVisibility(View.VISIBLE);

        avatarView.setUid(rankInfo.getId());
    }

    @Override
    public final void addExtraParams(String cmd, URLParam params, int page) {
        super.addExtraParams(cmd, params, page);
        // The uid comes from titleInfo, so the first request uses the uid from the arguments and
        // later ones use the uid from the last parsed userData.
        params.put("singer", String.valueOf(titleInfo.uid));
    }

    /**
     * Fills the header card from titleInfo. For a rankType other than 0 or 1, avatarRes and
     * levelTxtDrawableRes stay 0 and set nothing.
     */
    public final void bindHeaderView(View headerView) {
        int avatarRes = 0;
        int levelTxtDrawableRes = 0;
        ImageView avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        TextView nameView = (TextView) headerView.findViewById(R.id.tv_name);
        TextView contentView = (TextView) headerView.findViewById(R.id.tv_content);
        TextView updateTextView = (TextView) headerView.findViewById(R.id.tv_title);
        TextView updateNumTextView = (TextView) headerView.findViewById(R.id.tv_sub_title);
        TextView levelTxtView = (TextView) headerView.findViewById(R.id.img_level);
        TextView updateTipsTxtView = (TextView) headerView.findViewById(R.id.tv_level_content);

        nameView.setText(titleInfo.nick);
        updateTextView.setText(titleInfo.title);
        updateNumTextView.setText(titleInfo.subTitle);
        switch (rankType) {
            case 0:
                // level badge, falling back to the top badge for unmapped levels and the base one without a level
                SparseIntArray wealthIcons = LevelHelper.getInstance().nobleLevelIcons;
                if (wealthIcons != null && titleInfo.level > 0) {
                    avatarRes = wealthIcons.get(titleInfo.level, R.drawable.zhizunwangjue_00001);
                } else {
                    avatarRes = R.drawable.fendou_00001;
                }
                contentView.setText(titleInfo.levelTitle);
                contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                levelTxtDrawableRes = R.drawable.icon_small_gold;
                break;

            case 1:
                // Same fallback pattern as the wealth branch, using the singer level icons with
                // their own top and base badges.
                SparseIntArray popularityIcons = LevelHelper.getInstance().singerLevelIcons;
                if (popularityIcons != null && titleInfo.level > 0) {
                    avatarRes = popularityIcons.get(titleInfo.level, R.drawable.zhizunchuanqi_00001);
                } else {
                    avatarRes = R.drawable.xuetu_00001;
                }
                // Only adds a level icon beside the content label; this branch does not set the
                // label's text.
                int drawable = LevelHelper.getInstance().getPopularityLevelIcon(titleInfo.level);
                if (drawable > 0) {
                    Drawable leftIcon = getResources().getDrawable(drawable);
                    leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());

                    contentView.setCompoundDrawables(leftIcon, null, null, null);
                }

                levelTxtDrawableRes = R.drawable.ico_family_small_hot;
                break;

            default:
                break;
        }
        // An empty tip hides the level-up line.
        if (TextUtils.isEmpty(titleInfo.levelUpTip)) {
            updateTipsTxtView.setVisibility(View.GONE);
        } else {
            updateTipsTxtView.setText(titleInfo.levelUpTip);
            updateTipsTxtView.setVisibility(View.VISIBLE);
        }
        if (avatarRes > 0) {
            avatarView.setImageResource(avatarRes);
        }

        if (levelTxtDrawableRes > 0) {
            Drawable leftIcon = getResources().getDrawable(levelTxtDrawableRes);
            leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
            levelTxtView.setCompoundDrawables(leftIcon, null, null, null);
        }
        levelTxtView.setText(Util.formatCount(titleInfo.total, ""));
    }

    @Override
    public final ArrayList parseRankList(JSONObject data) {
        // Any rankType other than 0 is parsed as popularity.
        if (rankType == 0) { //财富
            ArrayList<WealthRankInfo> rankInfos = new ArrayList<>();
            // A failed response shows its error and returns an empty list without touching
            // titleInfo or the header.
            Response response = new Response(data);
            if (response.isSuccess()) {
                JSONObject dataObj = response.getData();

                // userData overwrites the shared titleInfo, which both the header and the next
                // request's singer parameter read.
                JSONObject localObj = dataObj.optJSONObject("userData");
                titleInfo.uid = localObj.optInt("uid");
                titleInfo.nick = localObj.optString("nick");
                titleInfo.avatar = ImageUtil.getAvatarUrl(titleInfo.uid);
                titleInfo.levelTitle = localObj.optString("wealthTitle");
                titleInfo.level = localObj.optInt("wealthLevel");
                titleInfo.total = localObj.optInt("wealth");
                // Without nextDesignation, levelUpTip keeps its previous value. The tip's three
                // format arguments are the next title, the coin amount with a fixed unit suffix,
                // and the diamond amount.
                if (dataObj.has("nextDesignation")) {
                    JSONObject nextLevelObj = dataObj.optJSONObject("nextDesignation");
                    NextLevelInfo nextLevelInfo = new NextLevelInfo();
                    nextLevelInfo.jsonToObject(nextLevelObj);

                    titleInfo.levelUpTip = getResources().getString(R.string.user_level_update_format,
                            nextLevelInfo.nextTitle,
                            String.valueOf(nextLevelInfo.nextCoinUp) + "金幣",
                            String.valueOf(nextLevelInfo.nextDiamondUp));
                }

                // The header is bound after titleInfo is refreshed, so its first display shows
                // this response's values.
                if (!headerShown) {
                    headerShown = true;
                    bindHeaderView(headerView);
                    headerView.setVisibility(View.VISIBLE);
                }

                JSONArray infos = dataObj.optJSONArray("list");

                // A missing list gives zero entries and null items are skipped, so the returned
                // list can be empty while the header is still shown.
                int infoCount = infos == null ? 0 : infos.length();
                WealthRankInfo rankInfo;
                JSONObject item;
                for (int i = 0; i < infoCount; i++) {
                    item = infos.optJSONObject(i);
                    if (item != null) {
                        rankInfo = new WealthRankInfo();
                        rankInfo.uid = item.optInt("uid");
                        rankInfo.nick = item.optString("nick");
                        rankInfo.value = item.optInt("value");
                        rankInfo.level = item.optInt("wealthLevel");
                        rankInfo.levelTitle = item.optString("wealthTitle");

                        rankInfos.add(rankInfo);
                    }
                }
            } else {
                StatusCodeUtils.showResponseError(response);
            }

            return rankInfos;

        } else { //魅力
            ArrayList<PopularityRankInfo> rankInfos = new ArrayList<>();
            Response response = new Response(data);
            if (response.isSuccess()) {
                JSONObject dataObj = response.getData();

                JSONObject localObj = dataObj.optJSONObject("userData");
                titleInfo.uid = localObj.optInt("uid");
                titleInfo.nick = localObj.optString("nick");
                titleInfo.avatar = ImageUtil.getAvatarUrl(titleInfo.uid);
                titleInfo.levelTitle = localObj.optString("popularityTitle");
                titleInfo.level = localObj.optInt("popularityLevel");
                titleInfo.total = localObj.optInt("popularity");
                if (dataObj.has("nextDesignation")) {
                    JSONObject nextLevelObj = dataObj.optJSONObject("nextDesignation");
                    NextLevelInfo nextLevelInfo = new NextLevelInfo();
                    nextLevelInfo.jsonToObject(nextLevelObj);

                    // Same as the wealth branch, except the unit suffix comes from a string
                    // resource.
                    titleInfo.levelUpTip = ResUtils.format(R.string.user_level_update_format,
                            nextLevelInfo.nextTitle,
                            String.valueOf(nextLevelInfo.nextCoinUp) + ResUtils.getString(R.string.family_popularity),
                            String.valueOf(nextLevelInfo.nextDiamondUp));
                }

                if (!headerShown) {
                    headerShown = true;
                    bindHeaderView(headerView);
                    headerView.setVisibility(View.VISIBLE);
                }

                JSONArray infos = dataObj.optJSONArray("list");
                int infoCount = infos == null ? 0 : infos.length();
                PopularityRankInfo rankInfo;
                JSONObject item;
                for (int i = 0; i < infoCount; i++) {
                    item = infos.optJSONObject(i);
                    if (item != null) {
                        rankInfo = new PopularityRankInfo();
                        // Popularity entries are filled by jsonToObject rather than field by
                        // field.
                        rankInfo.jsonToObject(item);
                        rankInfos.add(rankInfo);
                    }
                }
            } else {
                StatusCodeUtils.showResponseError(response);
            }

            return rankInfos;
        }
    }
}
