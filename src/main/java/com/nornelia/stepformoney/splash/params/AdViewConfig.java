/*
 * Immutable set of splash ad parameters, built through its Builder. The builder collects the
 * activity, source name, placement, count, container, ad view and listener, and build copies them
 * into a new config. toBuilder copies them back, so a variant can be made without changing the
 * original.
 */
package com.nornelia.stepformoney.splash.params;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nornelia.stepformoney.callback.AdListener;

/**
 * 广告信息接口参数
 */

public class AdViewConfig implements AdViewParams {

  private Activity activity;
  private String title;
  private String placement;
  private int count;
  private ViewGroup container;
  private View adView;
  private AdListener loader;

  /**
   * Copies the builder's fields, so later builder changes do not affect a built config; unset
   * values stay null or 0.
   */
  private AdViewConfig(Builder builder) {
    this.activity = builder.activity;
    this.title = builder.title;
    this.placement = builder.placement;
    this.count = builder.count;
    this.container = builder.container;
    this.adView = builder.adView;
    this.loader = builder.loader;
  }

  @Override
  public Activity getActivity() {
    return activity;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getPlacement() {
    return placement;
  }

  @Override
  public AdListener getLoader() {
    return loader;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public ViewGroup getContainer() {
    return container;
  }

  @Override
  public View getAdView() {
    return adView;
  }

  @Override
  public Builder toBuilder() {
    // Copies all seven fields; a field added to the config must be added here too, or variants
    // will lose it.
    return new Builder().activity(activity)
        .title(title)
        .placement(placement)
        .count(count)
        .container(container)
        .adView(adView)
        .loader(loader);
  }

  /**
   * Setters return the builder for chaining and can be called in any order or repeatedly, with the
   * last value winning. build can be called more than once, producing a separate config each time.
   */
  public static final class Builder {

    private Activity activity;
    private String title;
    private String placement;
    private int count;
    private ViewGroup container;
    private View adView;
    private AdListener loader;

    public Builder() {
    }

    public Builder activity(Activity activity) {
      this.activity = activity;
      return this;
    }

    public Builder title(@AdSourceType String title) {
      this.title = title;
      return this;
    }

    public Builder placement(@AdPosition String placement) {
      this.placement = placement;
      return this;
    }

    public Builder count(int count) {
      this.count = count;
      return this;
    }

    public Builder container(ViewGroup container) {
      this.container = container;
      return this;
    }

    public Builder adView(View adView) {
      this.adView = adView;
      return this;
    }

    public Builder loader(AdListener loader) {
      this.loader = loader;
      return this;
    }

    public AdViewConfig build() {
      return new AdViewConfig(this);
    }
  }
}
