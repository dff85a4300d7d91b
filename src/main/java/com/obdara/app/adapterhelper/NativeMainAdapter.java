/*
 * Renders a home-style page as a list of sections, each MainData row becoming one of several
 * layouts chosen from its type name. getItemViewType turns the name into a numeric code through
 * getTypeByName, getItemLayoutId maps that code to a layout, and bindData fills the layout. It
 * either binds Glide-loaded images and styled text directly or installs a nested adapter
 * (NativeShareListAdapter or ImageViewAdapter) for the section's items. Every click, whether on a
 * banner page, a directly bound image or a nested adapter row, ends in the single
 * ItemClickListener given to the constructor, carrying the tapped MainItem.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.obdara.app.ke.R;
import com.obdara.app.modes.MainData;
import com.obdara.app.modes.MainItem;
import com.obdara.app.utils.GridItemDecoration;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XRecyclerAdapter;
import com.xuexiang.xui.widget.banner.widget.banner.SimpleImageBanner;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;
import com.xuexiang.xui.widget.banner.widget.banner.base.BaseBanner;

import listener.ItemClickListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NativeMainAdapter extends BaseRecyclerAdapter<MainData> implements RecyclerViewHolder.OnItemClickListener<MainItem> {
    /**
     * Read only by getItemViewType and the grid branch of bindData, so its order must match the
     * rows being bound; when it is null the base adapter's own view type is used.
     */
    private List<MainData> dataList;
    private Context context;
    /**
     * Receives every item click from this adapter and from the nested adapters, which report back
     * through onItemClick at the end of the class.
     */
    private ItemClickListener itemListener;

    public NativeMainAdapter(Context context, List<MainData> list, ItemClickListener listener) {
        dataList = list;
        this.context = context;
        itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList == null ? super.getItemViewType(position) : getTypeByName(dataList.get(position).getType());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Codes listed together share a layout; any code not named here, such as 117 from
        // "twotext", also falls through to fragment_doc.
        int layoutId;
        if (viewType == 100) {
            layoutId = R.layout.native_banner_view;
        } else if (viewType == 101) {
            layoutId = R.layout.native_item_style_4;
        } else if (viewType == 102 || viewType == 106 || viewType == 107 || viewType == 108 || viewType == 110 || viewType == 111 || viewType == 112 || viewType == 113
                || viewType == 116) {
            layoutId = R.layout.fragment_doc;
        } else if (viewType == 104) {
            layoutId = R.layout.native_item_view_1;
        } else if (viewType == 105) {
            layoutId = R.layout.native_item_view_2;
        } else if (viewType == 103) {
            layoutId = R.layout.native_item_view_3;
        } else if (viewType == 109 || viewType == 114 || viewType == 115) {
            layoutId = R.layout.native_item_view_4;
        } else {
            layoutId = R.layout.fragment_doc;
        }
        return layoutId;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, MainData entity) {
        // Each getItemViewType call re-reads dataList and re-runs getTypeByName, and every branch
        // below tests the code again this way.
        if (getItemViewType(position) == 100) {
            //轮播图指定宽高比
            double ratio = AppUtils.dp2px(context, entity.getHeight()) / (double) AppUtils.getScreenWidth(context);
            // One BannerItem is built per MainItem in list order, so the page index reported on
            // click picks the matching entry from entity.getList().
            List<BannerItem> banners = new ArrayList<>();
            for (int i = 0; i < entity.getList().size(); i++) {
                MainItem item = entity.getList().get(i);
                BannerItem mainBanner = new BannerItem();
                mainBanner.setImgUrl(item.getImgurl());
                banners.add(mainBanner);
            }
            // The scale is the banner's pixel height divided by the screen width: a height
            // converting to 540 px on a 1080 px screen gives 0.5. The same pixel height is also
            // set as the banner's explicit layout height.
            SimpleImageBanner simpleImageBanner = holder.findView(R.id.banner_view);
            simpleImageBanner.setScale(ratio);
            simpleImageBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(context, entity.getHeight())));
            simpleImageBanner
                    .setSource(banners)
                    .setOnItemClickListener(new BaseBanner.OnItemClickListener<BannerItem>() {
                        @Override
                        public void onItemClick(View view, BannerItem model, int index) {
                            itemListener.onItemClick(entity.getList().get(index));
                        }
                    })
                    .setAutoScrollEnable(false)
                    .startScroll();
        } else if (getItemViewType(position) == 101) {
            RecyclerView recyclerView = holder.findView(R.id.recyclerView);
            // The span count comes from the section's num via dataList, and GridLayoutManager
            // requires it to be at least 1. Each bind creates a fresh layout manager and nested
            // adapter, replacing whatever a recycled holder held.
            recyclerView.setLayoutManager(new GridLayoutManager(context, dataList.get(position).getNum()));
            XRecyclerAdapter<MainItem, RecyclerViewHolder> recyclerAdapter = new NativeShareListAdapter(context, 101);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.refresh(entity.getList());
            // Passing this adapter as the nested click listener routes row taps into onItemClick
            // below.
            recyclerAdapter.setOnItemClickListener(this);
        } else if (getItemViewType(position) == 102 || getItemViewType(position) == 106 || getItemViewType(position) == 107 || getItemViewType(position) == 108 || getItemViewType(position) == 110
                || getItemViewType(position) == 111 || getItemViewType(position) == 117) {
            RecyclerView recyclerView = holder.findView(R.id.rv_doc);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The nested adapter receives the section's own code, which selects its row layout and
            // binding.
            XRecyclerAdapter<MainItem, RecyclerViewHolder> recyclerAdapter = new NativeShareListAdapter(context, getItemViewType(position));
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.refresh(entity.getList());
            recyclerAdapter.setOnItemClickListener(this);
        } else if (getItemViewType(position) == 116) {
            // The column count equals the number of items, so all images share one row; three
            // items give three equal columns. A null or empty list skips the binding.
            if (entity.getList() != null && entity.getList().size() > 0) {
                RecyclerView recyclerView = holder.findView(R.id.rv_doc);
                recyclerView.setLayoutManager(new GridLayoutManager(context, entity.getList().size()));
                XRecyclerAdapter<MainItem, RecyclerViewHolder> recyclerAdapter = new ImageViewAdapter(context, entity);
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.refresh(entity.getList());
                recyclerAdapter.setOnItemClickListener(this);
            }
        } else if (getItemViewType(position) == 103) {
            // Slots are half the screen wide and half that high: on a 1080 px screen this gives
            // 540 by 270 px.
            int w = AppUtils.getScreenWidth(context) / 2;
            int h = w / 2;
            for (int j = 0; j < 4; j++) {
                MainItem mainItem = j < entity.getList().size() ? entity.getList().get(j) : null;
                // Only the first four items are shown. The second item fills slot 3 and the third
                // fills slot 2. Slots without an item are cleared.
                if (j == 0) {
                    bindItem(mainItem, holder.getTextView(R.id.textView1), holder.getImageView(R.id.imageView1), w, h);
                } else if (j == 1) {
                    bindItem(mainItem, holder.getTextView(R.id.textView3), holder.getImageView(R.id.imageView3), w, h);
                } else if (j == 2) {
                    bindItem(mainItem, holder.getTextView(R.id.textView2), holder.getImageView(R.id.imageView2), w, h);
                } else if (j == 3) {
                    bindItem(mainItem, holder.getTextView(R.id.textView4), holder.getImageView(R.id.imageView4), w, h);
                }
            }

        } else if (getItemViewType(position) == 104) {

            int w = AppUtils.getScreenWidth(context) / 2;
            int h = w / 2;
            for (int j = 0; j < 3; j++) {
                MainItem mainItem = j < entity.getList().size() ? entity.getList().get(j) : null;
                if (j == 0) {
                    bindItem(mainItem, holder.getTextView(R.id.textView1), holder.getImageView(R.id.imageView1), w, h);
                } else if (j == 1) {
                    bindItem(mainItem, holder.getTextView(R.id.textView2), holder.getImageView(R.id.imageView2), w, h);
                } else if (j == 2) {
                    // The third slot is square, w by w, while the first two are w by h; on a 1080
                    // px screen that is 540×540 against 540×270.
                    bindItem(mainItem, holder.getTextView(R.id.textView3), holder.getImageView(R.id.imageView3), w, w);
                }
            }

        } else if (getItemViewType(position) == 105) {

            int w = AppUtils.getScreenWidth(context) / 2;
            int h = w / 2;
            for (int j = 0; j < 3; j++) {
                MainItem mainItem = j < entity.getList().size() ? entity.getList().get(j) : null;
                if (j == 0) {
                    // This mirrors the previous layout: here the first slot is square and the
                    // second and third are w by h.
                    bindItem(mainItem, holder.getTextView(R.id.textView1), holder.getImageView(R.id.imageView1), w, w);
                } else if (j == 1) {
                    bindItem(mainItem, holder.getTextView(R.id.textView2), holder.getImageView(R.id.imageView2), w, h);
                } else if (j == 2) {
                    bindItem(mainItem, holder.getTextView(R.id.textView3), holder.getImageView(R.id.imageView3), w, h);
                }
            }
        } else if (getItemViewType(position) == 112 || getItemViewType(position) == 113) {
            RecyclerView recyclerView = holder.findView(R.id.rv_doc);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            // The decoration is added only on the first bind of this RecyclerView, so rebinding a
            // recycled holder does not stack spacing decorations.
            if (recyclerView.getItemDecorationCount() == 0) {
                //设置分割线
                recyclerView.addItemDecoration(new GridItemDecoration(context, R.dimen.goodsItemPadding));
            }
            XRecyclerAdapter<MainItem, RecyclerViewHolder> recyclerAdapter = new NativeShareListAdapter(context, getItemViewType(position));
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.refresh(entity.getList());
            recyclerAdapter.setOnItemClickListener(this);
        } else if (getItemViewType(position) == 109 || getItemViewType(position) == 114 || getItemViewType(position) == 115) {
            // Text, color and size are applied only for a non-empty title, and the color string
            // must be one Color.parseColor accepts, or it throws IllegalArgumentException. An
            // empty title clears text left by an earlier row.
            if (!TextUtils.isEmpty(entity.getTitle())) {
                holder.text(R.id.title1, entity.getTitle());
                holder.getTextView(R.id.title1).setTextColor(Color.parseColor(entity.getTitlecolor()));
                holder.getTextView(R.id.title1).setTextSize(entity.getTitlesize());
            } else {
                holder.text(R.id.title1, "");
            }
            if (!TextUtils.isEmpty(entity.getSubtitle())) {
                holder.text(R.id.title2, entity.getSubtitle());
                holder.getTextView(R.id.title2).setTextSize(entity.getSubtitlesize());
                holder.getTextView(R.id.title2).setTextColor(Color.parseColor(entity.getSubtitlecolor()));
            } else {
                holder.text(R.id.title2, "");
            }
            // Both icons are loaded before the item-list check below, so they are set even when
            // the section has no images.
            Glide.with(context).load(entity.getImgleft()).into(holder.getImageView(R.id.icon1));
            Glide.with(context).load(entity.getImgright()).into(holder.getImageView(R.id.icon2));
            ImageView firstImage = holder.getImageView(R.id.imageView1);
            // Returning here leaves the image views untouched when the list is null or empty.
            if (entity.getList() == null || entity.getList().size() == 0) return;
            int h;
            // Image height depends on how many images share the row: on a 1080 px screen, 109
            // gives 520 px, 114 gives 510 px and 115 gives 320 px.
            if (getItemViewType(position) == 109) {
                h = AppUtils.getScreenWidth(context) / 2 - 20;
            } else if (getItemViewType(position) == 114) {
                h = AppUtils.getScreenWidth(context) / 2 - 30;
                // Code 114 reads item 1, so its list needs at least two items; code 115 below
                // reads items 1 and 2 and needs at least three.
                ImageView secondImage = holder.getImageView(R.id.imageView2);
                secondImage.setVisibility(View.VISIBLE);
                secondImage.setLayoutParams(applyLinearSize(secondImage, LinearLayout.LayoutParams.MATCH_PARENT, h));
                Glide.with(context).load(entity.getList().get(1).getImgurl()).error(R.drawable.place).into(holder.getImageView(R.id.imageView2));

                secondImage.setOnClickListener(new NativeMainAdapter.ImageClickListener(entity.getList().get(1)));
            } else {
                h = AppUtils.getScreenWidth(context) / 3 - 40;
                ImageView secondImage = holder.getImageView(R.id.imageView2);
                secondImage.setVisibility(View.VISIBLE);
                ImageView thirdImage = holder.getImageView(R.id.imageView3);
                thirdImage.setVisibility(View.VISIBLE);
                secondImage.setLayoutParams(applyLinearSize(secondImage, LinearLayout.LayoutParams.MATCH_PARENT, h));
                thirdImage.setLayoutParams(applyLinearSize(thirdImage, LinearLayout.LayoutParams.MATCH_PARENT, h));
                Glide.with(context).load(entity.getList().get(1).getImgurl()).error(R.drawable.place).into(secondImage);
                Glide.with(context).load(entity.getList().get(2).getImgurl()).error(R.drawable.place).into(thirdImage);

                secondImage.setOnClickListener(new NativeMainAdapter.ImageClickListener(entity.getList().get(1)));
                thirdImage.setOnClickListener(new NativeMainAdapter.ImageClickListener(entity.getList().get(2)));
            }
            // The first image is sized and bound after the branch because all three codes show it
            // with the height chosen above.
            firstImage.setLayoutParams(applyLinearSize(firstImage, LinearLayout.LayoutParams.MATCH_PARENT, h));
            Glide.with(context).load(entity.getList().get(0).getImgurl()).error(R.drawable.place).into(firstImage);

            firstImage.setOnClickListener(new NativeMainAdapter.ImageClickListener(entity.getList().get(0)));
        }

    }

    /**
     * 指定ImageView宽高
     */
    private FrameLayout.LayoutParams applyFrameSize(ImageView imageView, int w, int h) {
        // The cast requires the ImageView's parent to be a FrameLayout, or it throws
        // ClassCastException. The existing params object is changed in place and returned, so the
        // caller's setLayoutParams receives the same instance back.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        return layoutParams;
    }

    /**
     * 指定ImageView宽高
     */
    public static LinearLayout.LayoutParams applyLinearSize(ImageView imageView, int w, int h) {
        // Works like applyFrameSize but for an ImageView inside a LinearLayout, and it is static
        // so NativeShareListAdapter can reuse it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        return layoutParams;
    }

    private void bindItem(MainItem item, TextView textView, ImageView imageView, int w, int h) {
        // A null item leaves its slot empty: whatever an earlier row showed there is cleared.
        if (item == null) {
            textView.setText("");
            Glide.with(context).clear(imageView);
            imageView.setOnClickListener(null);
            return;
        }
        // Text, size and color are only set for a non-empty title. The title color must then be
        // parseable. An empty title clears the text.
        if (!TextUtils.isEmpty(item.getTitle())) {
            textView.setText(item.getTitle());
            textView.setTextSize(item.getTitlesize());
            textView.setTextColor(Color.parseColor(item.getTitlecolor()));
        } else {
            textView.setText("");
        }
        // Slot size comes from the caller's w and h, a failed load shows the place drawable, and a
        // tap reports this item.
        imageView.setLayoutParams(applyFrameSize(imageView, w, h));
        Glide.with(context).load(item.getImgurl()).error(R.drawable.place).into(imageView);

        imageView.setOnClickListener(new NativeMainAdapter.ImageClickListener(item));
    }

    /**
     * 根据name获取type值
     */
    public static int getTypeByName(String name) {
        // Switching on a null name throws NullPointerException, so every MainData needs a type.
        // Unknown names map to 102, which gets the fragment_doc layout and the linear-list
        // binding.
        switch (name) {
            case "banner":
                return 100;
            case "gongge":
                return 101;
            case "img4":
                return 103;
            case "img3left":
                return 104;
            case "img3right":
                return 105;
            case "piclistimgright_subleft":
                return 107;
            case "piclistimgright_subright":
                return 108;
            case "piclistimgleft_subright":
                return 106;
            case "goodslistimgleft_subleft":
                return 110;
            case "goodslistimgleft_subright":
                return 111;
            case "titleimg1":
                return 109;
            case "goodslistimgup_subleft":
                return 112;
            case "goodslistimgup_subright":
                return 113;
            case "titleimg2":
                return 114;
            case "titleimg3":
                return 115;
            case "imgrow":
                return 116;
            case "twotext":
                return 117;
            default:
                return 102;
        }
    }

    /**
     * As an inner class it reaches the adapter's itemListener. It keeps the MainItem bound when
     * the listener was set, and a new instance replaces it whenever a recycled holder is rebound.
     */
    class ImageClickListener implements View.OnClickListener {

        MainItem item;

        public ImageClickListener(MainItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            itemListener.onItemClick(item);
        }
    }

    @Override
    public void onItemClick(View itemView, MainItem data, int position) {
        // Nested adapters may report a null item; such taps are dropped rather than forwarded.
        if (data != null) {
            itemListener.onItemClick(data);
        }
    }
}
