/*
 * Builds the home list from three kinds of row on top of the article adapter: a slider header
 * built from its own article list, a double row that shows two articles side by side, and the rows
 * the parent adapter creates. onCreateViewHolder picks the holder from the view type, and
 * onBindViewHolder dispatches on the holder's class. For a double row, the list item is split with
 * decomposeArticle and each half gets its own title, date, image and click. The header is rebuilt
 * from sliderArticles on every bind. The slider click listener is copied onto each slide at bind
 * time, so it has to be set before the header binds to take effect.
 */
package cn.brilelix.statecouncil.ui.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.adapter.base.BaseArticleAdapter;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FixedFragmentAdapter extends BaseArticleAdapter {


    /**
     * Articles for the header slider, kept apart from mList; every one of them becomes a slide.
     */
    private List<Article> sliderArticles;
    private BaseSliderView.OnSliderClickListener mOnSliderClickListener;

    public FixedFragmentAdapter(Context context,List<Article> list ,List<Article> sliderArticles) {
        super(context,list);
        this.sliderArticles=sliderArticles;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType ==ITEM_TYPE.TYPE_HEAD.ordinal()){
            return new ViewHolderHeader(inflateViewLayout(parent, R.layout.daimajia_sliderlayout));
        }else if (viewType==ITEM_TYPE.TYPE_BOTH.ordinal()){
            return new ViewHolderBoth(inflateViewLayout(parent,R.layout.adapter_article_both));
        }
        // Any other view type is created by the parent adapter.
        return super.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderBoth){
            // decomposeArticle has to return at least two articles; index 0 fills the first half
            // and index 1 the second.
            final List<Article> articles = ((Article) mList.get(position)).decomposeArticle();
            ViewHolderBoth viewHolderBoth = (ViewHolderBoth) holder;
            viewHolderBoth.mTitle0.setText(articles.get(0).getName());
            // Only the text before the first space is shown, so "day time" shows "day". A null or
            // empty date shows nothing.
            viewHolderBoth.mDate0.setText(!TextUtils.isEmpty(articles.get(0).getDate()) ? articles.get(0).getDate().split(" ")[0] : "");
            String img0 = articles.get(0).getImg();
            if(img0!=null && !img0.isEmpty())
                showPic(img0,viewHolderBoth.mIcon0);
            else viewHolderBoth.mIcon0.setImageURI((String) null);
            // Each half gets its own click target that delivers its own article. The base bind,
            // which sets the whole-row click, is not called for this row type.
            viewHolderBoth.contentRoot0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdapterItemClickListen.onAdapterItemClickListen(articles.get(0));
                }
            });

            viewHolderBoth.mTitle1.setText(articles.get(1).getName());
            viewHolderBoth.mDate1.setText(!TextUtils.isEmpty(articles.get(1).getDate()) ? articles.get(1).getDate().split(" ")[0] : "");
            String img1 = articles.get(1).getImg();
            if(img1!=null && !img1.isEmpty())
                showPic(img1,viewHolderBoth.mIcon1);
            else viewHolderBoth.mIcon1.setImageURI((String) null);
            viewHolderBoth.contentRoot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdapterItemClickListen.onAdapterItemClickListen(articles.get(1));
                }
            });
        }else if (holder instanceof ViewHolderHeader){
            ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
            // Existing slides are removed first, so a rebind does not append duplicates.
            holderHeader.sliderLayout.removeAllSliders();
            for (Article article : sliderArticles){
                TextSliderView textSliderView = new TextSliderView(cxt);
                textSliderView.description(article.getName());
                textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                if (mOnSliderClickListener!=null)
                    textSliderView.setOnSliderClickListener(mOnSliderClickListener);
                // With pictures turned off, each slide shows the loading drawable and nothing is
                // fetched. With pictures on, a failed load shows loadfail.
                if (cxt.isShowPic()){
                    String imgUrl = article.getImg();
                    // A null image passes through unchanged. Only an "http:" or "https:" prefix
                    // counts as absolute; anything else gets the site root.
                    if(imgUrl!=null && !imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")){
                        imgUrl = "http://www.county-portal.example/" + imgUrl;
                    }
                    textSliderView.image(imgUrl);
                    textSliderView.error(R.drawable.loadfail);
                }else textSliderView.image(R.drawable.loading);
                holderHeader.sliderLayout.addSlider(textSliderView);
            }
        }else {
            if (holder instanceof  ViewHolderTitle){
                ViewHolderTitle holderTitle = (ViewHolderTitle) holder;
                // For title rows, the view from getMore is made visible before the parent bind
                // fills the rest of the row.
                holderTitle.getMore().setVisibility(View.VISIBLE);
            }
            // Only rows other than the header and double rows reach the parent bind and its
            // whole-row click.
            super.onBindViewHolder(holder, position);
        }

    }

    public void setOnSliderClickListener(BaseSliderView.OnSliderClickListener onSliderClickListener) {
        this.mOnSliderClickListener = onSliderClickListener;
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder{
        private SliderLayout sliderLayout;
        public ViewHolderHeader(View mView) {
            super(mView);
            // The root view inflated from daimajia_sliderlayout must itself be a SliderLayout.
            sliderLayout = (SliderLayout) mView;
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);

            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            // Slides cycle every 4000 milliseconds.
            sliderLayout.setDuration(4000);
        }
    }

    class ViewHolderBoth extends RecyclerView.ViewHolder{
        LinearLayout contentRoot0;
        LinearLayout contentRoot1;
        SimpleDraweeView mIcon0;
        SimpleDraweeView mIcon1;
        TextView mTitle0;
        TextView mTitle1;
        TextView mDate0;
        TextView mDate1;

        public ViewHolderBoth(View mView) {
            super(mView);
            contentRoot0 =  (LinearLayout) mView.findViewById(R.id.content_root0);
            contentRoot1 =  (LinearLayout) mView.findViewById(R.id.content_root1);
            // Both halves use the same child ids, so each lookup is scoped to its half's root to
            // get two separate sets of views.
            mIcon0 = (SimpleDraweeView) contentRoot0.findViewById(R.id.icon);
            mIcon1 = (SimpleDraweeView) contentRoot1.findViewById(R.id.icon);
            mTitle0 = (TextView) contentRoot0.findViewById(R.id.title);
            mTitle1 = (TextView) contentRoot1.findViewById(R.id.title);
            mDate0 = (TextView) contentRoot0.findViewById(R.id.date);
            mDate1 = (TextView) contentRoot1.findViewById(R.id.date);
        }
    }

}
