/*
 * Holds one video card as parsed by Gson from the server's JSON (using the @SerializedName keys)
 * and moves it to and from a database row. createVideoInfoParams flattens the fields into
 * ContentValues columns, and readFromCursor rebuilds a card from the same column names, so the two
 * must change together. The nested vdata list is stored as one blob: transByte writes it with Java
 * object serialization and getVData restores it. copy refreshes only the user-interaction state of
 * a card already held, and isSame matches cards by video ID. getTitle and getImages consult
 * SwitchConfig each time they run.
 */
package com.cmcm.toupai.protocol.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.common.file.SwitchConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelVideoInfo implements Serializable {

	public String getUPack() {
		return mUPack;
	}

	public void setUPack(String mUPack) {
		this.mUPack = mUPack;
	}

	/**
	 * Card kind, 1 unless the JSON or the CardType column supplies another value; getDataType
	 * returns it.
	 */
	@Expose
	@SerializedName("vtype")
	public int mCardType = 1;
	@Expose(deserialize = false)
	@SerializedName("vdata")
	public List mData;

	@Expose
	@SerializedName("publisher")
	private String mAuthor;

	@Expose
	@SerializedName("video_uid")
	private String mAuthorID;

	@Expose
	@SerializedName("user_avatar")
	private String mAuthorIconUrl;

	/**
	 * Integer flags like this one read as true only when equal to 1; any other value, including
	 * the default 0, reads as false.
	 */
	@Expose
	@SerializedName("user_is_follow")
	private int mAuthorfollowed;

	@Expose
	@SerializedName("click_ac")
	private String mClickAction;

	@Expose
	@SerializedName("click_url")
	private String mClickUrl;

	@Expose
	@SerializedName("comments")
	private int mComment;

	@Expose
	@SerializedName("user_is_following")
	private int mFollowedByPublisher;

	@Expose
	@SerializedName("likes")
	private int mLikes;

	@Expose
	@SerializedName("user_is_like")
	private int mVideoLiked;

	@Expose
	@SerializedName("abid")
	private String mAlbumID;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	@Expose
	@SerializedName("desc")
	private String mDescription;

	@Expose
	@SerializedName("display")
	private String mDisplay;

	@Expose
	@SerializedName("duration")
	private int mDuration;

	@Expose
	@SerializedName("flag")
	private String mFlag;

	@Expose
	@SerializedName("flag_title")
	public String mFlagTittle;

	@Expose
	@SerializedName("flag_color")
	public String mFlagColor;

	@Expose
	@SerializedName("image")
	private List<String> mImages;

	@Expose
	@SerializedName("pub_time")
	private long mPubTime;

	@Expose
	@SerializedName("shared_url")
	private String mSharedUrl;

	@Expose
	@SerializedName("size")
	private int mSize;

	@Expose
	@SerializedName("source")
	private String mSource;

	@Expose
	@SerializedName("sver")
	private String mSpecialVersion;

	@Expose
	@SerializedName("tags")
	private List<Tag> mTags;

	@Expose
	@SerializedName("title")
	private String mTitle;

	@Expose
	@SerializedName("url")
	private String mUrl;

	@Expose
	@SerializedName("user_is_verified")
	private int mUserByVerified;

	/**
	 * Has no JSON key, so it stays false after parsing; it is set locally or restored from the
	 * Watched column.
	 */
	private boolean mWatched;

	@Expose
	@SerializedName("views")
	private int mViews;

	@Expose
	@SerializedName("vid")
	private String mVideoID;
	@Expose
	@SerializedName("vuuid")
	public String mVuuid;

	/**
	 * Not written by createVideoInfoParams, so a database round trip loses it.
	 */
	@Expose
	@SerializedName("upack")
	public String mUPack;

	/**
	 * As a non-static inner class, each Tag refers to its enclosing ChannelVideoInfo, and
	 * serializing a Tag carries that card along.
	 */
	public class Tag implements Serializable {
		@Expose
		@SerializedName("tid")
		String mTid;

		@Expose
		@SerializedName("tag")
		String mTagName;

		public String getTid() {
			return mTid;
		}

		public void setTid(String tid) {
			this.mTid = tid;
		}

		public String getTagName() {
			return mTagName;
		}

		public void setTagName(String tagName) {
			this.mTagName = tagName;
		}

	}

	public void setWatched(boolean watched) {
		mWatched = watched;
	}

	public boolean getWatched() {
		return mWatched;
	}

	public String getAlbumID() {
		return mAlbumID;
	}

	public String getVideoID() {
		return mVideoID;
	}

	public String getSpecialVersion() {
		return mSpecialVersion;
	}

	/**
	 * When SwitchConfig is enabled and the URL is non-empty, returns source, URL scheme, URL host
	 * and raw title joined by commas. For example, source "feed", scheme "https", host "a.b" and
	 * title "Cat" give "feed,https,a.b,Cat". Otherwise it returns the raw title.
	 */
	public String getTitle() {
		// 加个switch 做动态配置：是否需要展示带有source等的标题
		String result = mTitle;
		// The do/while(false) lets each failed check break straight to the return with the raw
		// title.
		do {
			SwitchConfig instance = SwitchConfig.getInstance();
			if (!instance.isEnabled()) {
				break;
			}
			if (TextUtils.isEmpty(getUrl())) {
				break;
			}

			Uri parse = Uri.parse(getUrl());
			// A null source, scheme or host is formatted as the text "null".
			result = String.format("%s,%s,%s,%s", getSource(),
					parse.getScheme(), parse.getHost(), mTitle);
		} while (false);

		return result;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Returns the list itself rather than a copy. When the switch is on and there is at least one
	 * image, it first logs the first image, the decorated title and the source. If mImages is
	 * null, the size call throws, the catch swallows the exception, and null is returned.
	 */
	public List<String> getImages() {
		try {
			if (mImages.size() > 0) {
				SwitchConfig instance = SwitchConfig.getInstance();
				if (instance.isEnabled()) {
					Log.i("tag_img", mImages.get(0));
					Log.i("tag_img", getTitle());
					Log.i("tag_img", getSource());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImages;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String descriptiong) {
		mDescription = descriptiong;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getSource() {
		return mSource;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getAuthorID() {
		return mAuthorID;
	}

	public String getAuthorIconUrl() {
		return mAuthorIconUrl;
	}

	public String getClickAction() {
		return mClickAction;
	}

	public String getClickUrl() {
		return mClickUrl;
	}

	public String getDisplay() {
		return mDisplay;
	}

	public int getLikes() {
		return mLikes;
	}

	public void setLikes(int likes) {
		mLikes = likes;
	}

	public int getViews() {
		return mViews;
	}

	public int getComment() {
		return mComment;
	}

	public void setComment(int comment) {
		mComment = comment;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getSize() {
		return mSize;
	}

	public String getSharedUrl() {
		return mSharedUrl;
	}

	public String getFlagTittle() {
		return mFlagTittle;
	}

	public String getFlagColor() {
		return mFlagColor;
	}

	public String getCPack() {
		return mCPack;
	}

	public long getPubTime() {
		return mPubTime;
	}

	public String getFlag() {
		return mFlag;
	}

	public boolean isFollowedByPublisher() {
		return mFollowedByPublisher == 1;
	}

	public void setFollowedByPublisher(boolean followedByPublisher) {
		mFollowedByPublisher = followedByPublisher ? 1 : 0;
	}

	public boolean getUserByVerified() {
		return mUserByVerified == 1;
	}

	public void setUserByVerified(boolean userByVerified) {
		mUserByVerified = userByVerified ? 1 : 0;
	}

	public boolean isAuthorfollowed() {
		return mAuthorfollowed == 1;
	}

	/**
	 * Writes only when the value differs; the end state is the same as a plain assignment.
	 */
	public void setAuthorfollowed(boolean isFollowed) {
		int followed = isFollowed ? 1 : 0;
		if (followed != mAuthorfollowed) {
			mAuthorfollowed = followed;

		}
	}

	public String getVuuid() {
		return mVuuid;
	}

	public boolean isVideoLiked() {
		return mVideoLiked == 1;
	}

	public void setUserLiked(boolean liked) {
		int like = liked ? 1 : 0;
		if (like != mVideoLiked) {
			mVideoLiked = like;

		}
	}

	public int getDataType() {
		return this.mCardType;
	}

	public List getData() {
		return mData;
	}

	/**
	 * Writes one column per field, named to match readFromCursor, and always returns true.
	 * Booleans become 1 or 0. Only the first image is kept, or an empty string when there is none,
	 * which readFromCursor reads back as no images. The getImages calls here may log when the
	 * switch is on.
	 */
	public static boolean createVideoInfoParams(ChannelVideoInfo model,
			ContentValues values) {
		values.put("VideoID", model.getVideoID());
		values.put("AlbumID", model.getAlbumID());
		values.put("Vuuid", model.getVuuid());
		// Stores the raw title; getTitle() applies the switch when the card is read.
		values.put("Title", model.mTitle);
		values.put(
				"Image",
				model.getImages() != null && model.getImages().size() > 0 ? model
						.getImages().get(0) : "");
		values.put("URL", model.getUrl());
		values.put("Source", model.getSource());
		values.put("Author", model.getAuthor());
		values.put("AuthorID", model.getAuthorID());
		values.put("AuthorIcon", model.getAuthorIconUrl());
		values.put("ClickAction", model.getClickAction());
		values.put("ClickURL", model.getClickUrl());
		values.put("Display", model.getDisplay());
		values.put("Likes", model.getLikes());
		values.put("Views", model.getViews());
		values.put("Comments", model.getComment());
		values.put("Duration", model.getDuration());
		values.put("Size", model.getSize());
		values.put("PubTime", model.getPubTime());
		values.put("Flag", model.getFlag());
		values.put("Liked", model.isVideoLiked() ? 1 : 0);
		values.put("Author_Followed", model.isAuthorfollowed() ? 1 : 0);
		values.put("Followed_By", model.isFollowedByPublisher() ? 1 : 0);
		values.put("Watched", model.getWatched() ? 1 : 0);
		values.put("Shared_Url", model.getSharedUrl());
		values.put("CPack", model.getCPack());
		values.put("Is_Verified", model.getUserByVerified() ? 1 : 0);
		values.put("CardType", model.getDataType());
		// transByte returns null when serialization fails, leaving the column null; getVData turns
		// a null blob into an empty list.
		values.put("VData", transByte(model.getData()));
		return true;
	}

	/**
	 * Serializes the whole list with ObjectOutputStream, so every element and everything it
	 * references must be Serializable. A null list is written as a serialized null. On IOException
	 * it logs and returns null.
	 */
	private static byte[] transByte(List<ChannelVideoInfo> msgQ) {
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oo = new ObjectOutputStream(baos);
			oo.writeObject(msgQ);
			// Flushing before toByteArray makes sure the buffered object data has reached baos.
			oo.flush();
			byte[] files = baos.toByteArray();
			oo.close();
			baos.close();
			return files;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("getVData", e.getMessage());
			return null;
		}
	}

	/**
	 * Reverses transByte. A null blob gives a new empty list, and a read or cast failure is logged
	 * and also yields an empty list. A blob holding a serialized null comes back as null.
	 */
	private static List<ChannelVideoInfo> getVData(byte[] fileByte) {

		if (fileByte == null) {
			return new ArrayList();
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(fileByte);
		ObjectInputStream ois;
		List<ChannelVideoInfo> videos = new ArrayList();
		try {
			ois = new ObjectInputStream(bis);
			// The cast is unchecked; the element types are not verified here.
			videos = (List<ChannelVideoInfo>) ois.readObject();
			ois.close();
			bis.close();
			return videos;
		} catch (Exception e) {
			Log.d("transByte", e.getMessage());
			e.printStackTrace();
			return videos;
		}

	}

	/**
	 * Builds a card from the row the cursor is already positioned on, using the column names that
	 * createVideoInfoParams writes. Fields with no column, such as description, tags, special
	 * version, flag title, flag color and upack, stay at their defaults.
	 */
	public static ChannelVideoInfo readFromCursor(Cursor c) {
		ChannelVideoInfo model = new ChannelVideoInfo();
		model.mVideoID = c.getString(c.getColumnIndex("VideoID"));
		model.mAlbumID = c.getString(c.getColumnIndex("AlbumID"));
		model.mTitle = c.getString(c.getColumnIndex("Title"));
		model.mVuuid = c.getString(c.getColumnIndex("Vuuid"));
		String image = c.getString(c.getColumnIndex("Image"));
		// A null or empty Image column leaves mImages null rather than an empty list.
		if (!TextUtils.isEmpty(image)) {
			model.mImages = new ArrayList<String>();
			model.mImages.add(image);
			Log.i("tag_img", image);
		}

		model.mUrl = c.getString(c.getColumnIndex("URL"));
		model.mSource = c.getString(c.getColumnIndex("Source"));
		model.mAuthor = c.getString(c.getColumnIndex("Author"));
		model.mAuthorID = c.getString(c.getColumnIndex("AuthorID"));
		model.mAuthorIconUrl = c.getString(c.getColumnIndex("AuthorIcon"));
		model.mClickAction = c.getString(c.getColumnIndex("ClickAction"));
		model.mClickUrl = c.getString(c.getColumnIndex("ClickURL"));
		model.mDisplay = c.getString(c.getColumnIndex("Display"));
		model.mLikes = c.getInt(c.getColumnIndex("Likes"));
		model.mViews = c.getInt(c.getColumnIndex("Views"));
		model.mComment = c.getInt(c.getColumnIndex("Comments"));
		model.mDuration = c.getInt(c.getColumnIndex("Duration"));
		model.mSize = c.getInt(c.getColumnIndex("Size"));
		model.mPubTime = c.getLong(c.getColumnIndex("PubTime"));
		model.mFlag = c.getString(c.getColumnIndex("Flag"));
		model.mVideoLiked = c.getInt(c.getColumnIndex("Liked"));
		model.mAuthorfollowed = c.getInt(c.getColumnIndex("Author_Followed"));
		model.mFollowedByPublisher = c.getInt(c.getColumnIndex("Followed_By"));
		// Only a stored 1 reads as watched.
		model.mWatched = c.getInt(c.getColumnIndex("Watched")) == 1 ? true
				: false;
		model.mSharedUrl = c.getString(c.getColumnIndex("Shared_Url"));
		model.mCPack = c.getString(c.getColumnIndex("CPack"));
		model.mUserByVerified = c.getInt(c.getColumnIndex("Is_Verified"));
		model.mCardType = c.getInt(c.getColumnIndex("CardType"));
		model.mData = getVData(c.getBlob(c.getColumnIndex("VData")));
		return model;
	}

	/**
	 * only update news info
	 */
	public void copy(ChannelVideoInfo model) {
		// Overwrites only the liked, watched, like-count, follow, verified and comment-count state
		// from model; IDs, title, URLs and media keep this card's values.
		setUserLiked(model.isVideoLiked());
		setWatched(model.getWatched());
		setLikes(model.getLikes());
		setAuthorfollowed(model.isAuthorfollowed());
		setFollowedByPublisher(model.isFollowedByPublisher());
		setUserByVerified(model.getUserByVerified());
		setComment(model.getComment());
	}

	public boolean isSame(ChannelVideoInfo otherNewsInfo) {
		// Matches by video ID alone. This card's ID must be non-null; a null ID on the other card
		// simply compares unequal.
		return this.getVideoID().equals(otherNewsInfo.getVideoID());
	}
}
