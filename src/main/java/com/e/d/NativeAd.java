/*
 * Abstract base for one native ad. Plain fields hold its display content, ordering, timing, size
 * and flags, and each accessor sets or reads one field with no checks. Subclasses supply the view
 * binding and the two source flags. toString combines those flags with the title and URLs into one
 * debug line.
 */
package com.e.d;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class NativeAd {
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private String category;
    /**
     * Holds the caller's list reference; setKeywords does not copy it, so later changes to that
     * list show through getKeywords.
     */
    private List<String> keywords;
    private String buttonText;
    private int priority;
    private int duration;
    private boolean visible;
    private boolean clickable;
    private int position;
    private String sourceName;
    private boolean enabled;
    /**
     * Public, unlike the other fields, so callers can write it directly as well as through
     * setExtra.
     */
    public Object extra;
    private long timestamp;
    private int width;
    private int height;

    public NativeAd() {
    }

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	



	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}
	
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
    
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Ignores the Context argument and returns the flag last passed to setEnabled, which is false
     * by default.
     */
    public boolean isEnabled(Context context) {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Subclasses define how the ad attaches to and detaches from the given view.
     */
    public abstract void bindView(View targetView);
    public abstract void unbindView(View targetView);

    /**
     * Subclasses answer these, and toString reports both first.
     */
    public abstract boolean isGdt();
    public abstract boolean isBaidu();

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
        this.width = width;
    }
	
	public void setHeight(int height) {
        this.height = height;
    }

	public int getHeight() {
		return this.height;
	}

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return this.extra;
    }
    
    /**
     * Joins the two flags, the title and the URLs. With isGdt false, isBaidu true, title Sale,
     * image a.png and no icon, it yields
     * isGDT:false,isBaidu:trueadTitle:Sale,imgUrl:a.png,iconUrl:null, with no comma before
     * adTitle.
     */
    @Override
    public String toString(){

        return "isGDT:"+this.isGdt() + ",isBaidu:"+this.isBaidu() +"adTitle:"+
    this.getTitle() + ",imgUrl:"+this.getImageUrl()+",iconUrl:"+this.getIconUrl();
    }
    
}
