/*
 * Renders one related-news row from an ONews item: title, a source line with an optional play
 * count, and an optional thumbnail taken from the item's image list. All content is built in
 * initView, which only the (Context, ONews) constructor calls; the attribute-based constructors
 * leave the frame empty with no news set. updateTextColors can be called again later to switch the
 * title to its read colour.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.onews.commonlibrary.image.ImageLoader;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsDisplay;
import com.cmcm.onews.resource.ResourceUtils;
import com.cmcm.onews.sdk.R;

import org.json.JSONArray;

public class ONewsSdkRelatedView extends FrameLayout{

    private ONews news;   
    private TextView titleTv;
    private TextView tv_source;
    
    public ONewsSdkRelatedView(Context context, ONews news) {
		super(context);
        this.news = news;
        initView();
	}
    
    public ONewsSdkRelatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
    
    public ONewsSdkRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);	
    }

    private void initView() {
        View mainView = View.inflate(this.getContext(), R.layout.onews__item_relate_righticon, this);
        RoundImageView iv_image = (RoundImageView) mainView.findViewById(R.id.item_img);
        titleTv = (TextView)mainView.findViewById(R.id.item_title);
        tv_source =(TextView)mainView.findViewById(R.id.item_source);
        TextView tv_during =(TextView)mainView.findViewById(R.id.during);
        tv_during.setVisibility(View.GONE);

        titleTv.setText(news.title());
        // A missing or non-numeric click count throws inside the try and leaves ver at 0, so no
        // play-count suffix is appended; a count of 0 also skips it.
        int ver = 0;
        try{
            ver = Integer.parseInt( news.clickcount());
        }catch(Exception e){
            
        }
        String source = news.source();
        if(ver != 0){
            // The suffix shows getViewCount, not the parsed click count, which only decides
            // whether a suffix appears.
            source += " "+news.getViewCount() + "次播放";            
        }
        tv_source.setText(source);
        updateTextColors();

        String images = "";
        // Only three display kinds take a thumbnail, each from the first image; any other display
        // keeps images empty and hides the image view.
        if(ONewsDisplay.getSupportedDisplay(2).equals(news.display())){
            images= parseFirstImage(news.images()); 
        }else if(ONewsDisplay.getSupportedDisplay(4).equals(news.display())){
            images= parseFirstImage(news.images()); 
        }else if(ONewsDisplay.getSupportedDisplay(8).equals(news.display())){
            images= parseFirstImage(news.images()); 
        }
        if(TextUtils.isEmpty(images)){
            iv_image.setVisibility(View.GONE);

        }else{
            iv_image.setVisibility(View.VISIBLE);
            // The placeholder is set first so the view still shows it if ImageLoader.load throws.
            iv_image.setImageResource(R.drawable.onews_sdk_item_small_default);
            try {
                ImageLoader.load( getContext() ,images,iv_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the first array entry, for example ["a.jpg","b.jpg"] gives a.jpg; bad JSON, an empty
     * array or a non-string first entry all end in the catch and return an empty string.
     */
    private String parseFirstImage(String images){
        try{
            JSONArray jsonArray = new JSONArray(images);
            return  (String) jsonArray.get(0);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads news and the text views, so it works only on views created with the ONews constructor;
     * read items get the lighter title colour.
     */
    public void updateTextColors() {
        if( news.isRead()){
            titleTv.setTextColor(ResourceUtils.getColor(R.color.onews_sdk_font_title_light_black));  
        }else{
            titleTv.setTextColor(ResourceUtils.getColor(R.color.onews_sdk_font_title_black));
        }
        tv_source.setTextColor(ResourceUtils.getColor(R.color.onews_sdk_font_big_gray));
    }

}
