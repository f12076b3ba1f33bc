/*
 * Shows one album's introduction in a single TextView. newInstance stores the album as a
 * Parcelable argument, onCreateView reads it back, and onActivityCreated renders it, so the view
 * and album must exist before rendering. The rich introduction is preferred, then the plain
 * introduction, then a fixed placeholder message. Each time the fragment becomes visible it sends
 * report code 14, and onDestroy passes the fragment to f_2.do__3, the same object given to do__2
 * on the rich path.
 */
package com.cmcm.ximalaya.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.report.AlbumDetailReport;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.zzhoujay.richtext.f_2;

/**
 * 专辑详情-简介
 *
 */

public class XiMaLaYaAlbumDetailsIntroductionFragment extends Fragment {

    private TextView introView;
    private Album album;

    public static XiMaLaYaAlbumDetailsIntroductionFragment newInstance(Album album) {
        XiMaLaYaAlbumDetailsIntroductionFragment instance = new XiMaLaYaAlbumDetailsIntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("album", album);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Reports on every change to visible, so switching back to this tab reports again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AlbumDetailReport.reportAlbumDefault(14);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ximalaya_fragment_album_details_introduction, null);
        introView = (TextView) rootView.findViewById(R.id.intro);
        if (getArguments() != null) {
            album = getArguments().getParcelable("album");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on album having been read from the arguments in onCreateView.
        String richIntro = album.getAlbumRichIntro();
        String intro = album.getAlbumIntro();
        // A non-empty rich introduction always wins; if it is empty and the plain one is "abc",
        // "abc" is set as plain text.
        if (!TextUtils.isEmpty(richIntro)) {
            f_2.do__6(getContext().getApplicationContext());
            f_2.if__3(album.getAlbumRichIntro())
                    .do__2(this)
                    .try_(false)
                    .do__13(Integer.MAX_VALUE, Integer.MIN_VALUE)
                    .do__20(introView);
        } else if (!TextUtils.isEmpty(intro)) {
            introView.setText(intro);
        } else {
            // Used when both introductions are null or empty.
            introView.setText("这里没有简介哦，快去看看节目吧~");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        f_2.do__3(this);
    }
}
