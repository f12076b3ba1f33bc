package com.us.ad.downloader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cmcm.report.listener.AdListener;
import com.us.ad.download.state.DownloadProgress;
import com.us.api.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows three lists back to back as one list: doneAdList rows first, then downloadAdList, then
 * installAdList. Every position here is an index across all three.
 */
public class DownloadListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, AdListener {
    public static final class ViewHolder {
        private DownloadItemView itemView;
    }

    protected final AppDownloadTaskActivity boost;
    private int nowPosition = -1;
    private SectionPositionIndexer sectionIndexer;
    private String[] sectionTitles;
    private int[] sectionStarts;
    private final Map<String, View> headerViews = new HashMap<String, View>();
    private ArrayList<DownloadProgress> doneAdList; // 正在下载的
    private ArrayList<DownloadProgress> downloadAdList; // 已经下载的
    private ArrayList<DownloadProgress> installAdList; // 已安装的推广项目
    private Boolean isIdle = true;
    private boolean chosen = false;
    private AdListener callback;
    private int viewId = -1;

    public final void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * The first list goes to doneAdList, whose section uses the ad_downloading title.
     * buildSections may touch boost.listView and boost.retryView, so both must exist before the
     * adapter is built.
     */
    public DownloadListAdapter(AppDownloadTaskActivity boost, ArrayList<DownloadProgress> downloadAdList, ArrayList<DownloadProgress> downloadAdList2, ArrayList<DownloadProgress> installAdList2, AdListener callback2) {
        doneAdList = downloadAdList;
        this.downloadAdList = downloadAdList2;
        installAdList = installAdList2;
        this.boost = boost;
        callback = callback2;
        buildSections();
        sectionIndexer = new SectionPositionIndexer(sectionTitles, sectionStarts);
    }

    public final void refresh() {
        buildSections();
        sectionIndexer.setData(sectionTitles, sectionStarts);
        notifyDataSetChanged();
    }

    /**
     * Swaps the lists only. Call refresh() afterwards so the section titles and starts match the
     * new sizes.
     */
    public final void updateLists(ArrayList<DownloadProgress> downloadingAds, ArrayList<DownloadProgress> doneAds, ArrayList<DownloadProgress> notInstallAds) {
        doneAdList = downloadingAds;
        downloadAdList = doneAds;
        installAdList = notInstallAds;
    }

    /**
     * Titles always follow list order and skip empty lists. sectionStarts always has three
     * entries, and those past the title count are 0. Example: sizes 2, 3, 4 give starts {0, 2, 5}.
     * The eight branches cover every empty or non-empty combination, so both arrays are always
     * set.
     */
    private synchronized void buildSections() {
        boost.listView.setVisibility(View.VISIBLE);
        boost.retryView.setVisibility(View.GONE);
        if (doneAdList.size() > 0 && downloadAdList.size() > 0 && installAdList.size() > 0) {
            sectionTitles = new String[]{boost.getString(R.string.ad_downloading, "" + doneAdList.size()), boost.getString(R.string.ad_downloaded, "" + downloadAdList.size()), boost.getString(R.string.ad_installed, "" + installAdList.size())};
            sectionStarts = new int[]{0, doneAdList.size(), doneAdList.size() + downloadAdList.size()};
        } else if (doneAdList.size() <= 0 && downloadAdList.size() > 0 && installAdList.size() > 0) {
            sectionTitles = new String[]{boost.getString(R.string.ad_downloaded, "" + downloadAdList.size()), boost.getString(R.string.ad_installed, "" + installAdList.size())};
            sectionStarts = new int[]{0, downloadAdList.size(), 0};
        } else if (doneAdList.size() > 0 && downloadAdList.size() <= 0 && installAdList.size() > 0) {
            sectionTitles = new String[]{boost.getString(R.string.ad_downloading, "" + doneAdList.size()), boost.getString(R.string.ad_installed, "" + installAdList.size())};
            sectionStarts = new int[]{0, doneAdList.size(), 0};
        } else if (doneAdList.size() <= 0 && downloadAdList.size() <= 0 && installAdList.size() > 0) {
            sectionTitles = new String[]{boost.getString(R.string.ad_installed, "" + installAdList.size())};
            sectionStarts = new int[]{0, 0, 0};
        } else if (doneAdList.size() <= 0 && downloadAdList.size() > 0 && installAdList.size() <= 0) {
            sectionTitles = new String[]{boost.getString(R.string.ad_downloaded, "" + downloadAdList.size())};
            sectionStarts = new int[]{0, 0, 0};
        } else if (doneAdList.size() <= 0 && downloadAdList.size() <= 0 && installAdList.size() <= 0) {
            // Only reached when all three lists are empty. A single blank title keeps the indexer
            // non-empty while the retry view replaces the list.
            sectionTitles = new String[]{""};
            sectionStarts = new int[]{0, 0, 0};
            //没有任何项目时显示空View
            boost.listView.setVisibility(View.GONE);
            boost.retryView.setVisibility(View.VISIBLE);
        } else if (doneAdList.size() > 0 && downloadAdList.size() > 0 && installAdList.size() <= 0) {
            sectionTitles = new String[]{boost.getString(R.string.ad_downloading, "" + doneAdList.size()), boost.getString(R.string.ad_downloaded, "" + downloadAdList.size())};
            sectionStarts = new int[]{0, doneAdList.size(), 0};
        } else if (doneAdList.size() > 0 && downloadAdList.size() <= 0 && installAdList.size() <= 0) {
            sectionTitles = new String[]{boost.getString(R.string.ad_downloading, "" + doneAdList.size())};
            sectionStarts = new int[]{0, 0, 0};
        }
    }

    /**
     * Position must be from 0 to getCount() - 1. A position at or past the total removes nothing.
     */
    private synchronized void removeItem(int postion) {
        if (postion < this.doneAdList.size()) {
            this.doneAdList.remove(postion);
        } else if (postion < this.doneAdList.size() + this.downloadAdList.size()) {
            postion -= this.doneAdList.size();
            this.downloadAdList.remove(postion);
        } else if (postion < this.doneAdList.size() + this.downloadAdList.size() + this.installAdList.size()) {
            // Example: sizes 2, 3, 4 and position 6 give index 6 - 2 - 3 = 1 in installAdList.
            postion = (postion - this.doneAdList.size()) - this.downloadAdList.size();
            this.installAdList.remove(postion);
        }
    }

    @Override
    public synchronized int getCount() {
        return doneAdList.size() + downloadAdList.size() + installAdList.size();
    }

    /**
     * Uses the same position mapping as removeItem. Returns null at or past the total count.
     */
    private synchronized DownloadProgress getEntry(int position) {
        if (position < doneAdList.size()) {
            return doneAdList.get(position);
        } else if (position < doneAdList.size() + downloadAdList.size()) {
            position -= doneAdList.size();
            return downloadAdList.get(position);
        } else if (position < doneAdList.size() + downloadAdList.size() + installAdList.size()) {
            position -= doneAdList.size() + downloadAdList.size();
            return installAdList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItemView adItem;
        DownloadProgress entry = getEntry(position);
        getItemViewType(position);
        // New rows get a ViewHolder tag. A recycled convertView is assumed to be a
        // DownloadItemView carrying that tag.
        if (convertView == null) {
            adItem = new DownloadItemView(boost.getActivity());
            adItem.setViewId(viewId);
            adItem.bind(entry, position, isIdle);
            ViewHolder holder = new ViewHolder();
            holder.itemView = adItem;
            adItem.setTag(holder);
        } else {
            adItem = (DownloadItemView) convertView;
            ViewHolder holder = (ViewHolder) adItem.getTag();
            holder.itemView.setViewId(viewId);
            holder.itemView.bind(entry, position, isIdle);
        }
        // The header shows only on the first row of a section, where the section's start equals
        // this position.
        if (getPositionForSection(getSectionForPosition(position)) == position) {
            String title = sectionIndexer.getSectionAt(position);
            adItem.setHeader(View.VISIBLE, title);
        } else {
            adItem.setHeader(View.GONE, null);
        }
        // The delete control shows only on the row chosen through onAction.
        if (nowPosition != position) {
            adItem.setDelShow(false);
        } else {
            adItem.setDelShow(true);
        }
        // Every row reports to this adapter, so row events arrive in onAction.
        adItem.setListener(this);
        return adItem;
    }

    /**
     * Rows past the first two lists, including out-of-range ones, are type 2. This keeps every
     * type below getViewTypeCount().
     */
    @Override
    public int getItemViewType(int position) {
        if (position < doneAdList.size()) {
            return 0;
        } else if (position < doneAdList.size() + downloadAdList.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Returns 0 with no indexer or a negative position. Returns 2 on the last row before the next
     * section starts, and 1 otherwise. When the next section's start comes back as -1, a row never
     * counts as last.
     */
    @Override
    public final int getHeaderState(int position) {
        int type = 0;
        if (sectionIndexer != null) {
            if (position < 0) {
                type = 0;
            } else {
                int nextStartPosition = getPositionForSection(getSectionForPosition(position) + 1);
                if (nextStartPosition != -1 && position == nextStartPosition - 1) {
                    type = 2;
                } else {
                    type = 1;
                }
            }
        }
        return type;
    }

    @Override
    public final void configureHeader(View headerView, int position) {
        String title = sectionIndexer.getSectionAt(position);
        TextView headerTextView = (TextView) headerView.findViewById(R.id.header);
        headerTextView.setText(title);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new String[]{""} : sectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Rows bound during a fling receive isIdle false. On the first idle state after a fling,
        // notifyDataSetChanged rebinds the visible rows with isIdle true. Other states set true
        // and also rebind when a fling left it false.
        if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
            isIdle = false;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!isIdle) {
                isIdle = true;
                notifyDataSetChanged();
            }

        } else if (!isIdle) {
            isIdle = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView2) {
            ((PinnedHeaderListView2) view).pinHeader(firstVisibleItem);
        }
    }

    @Override
    public final void onAction(int position, int event) {
        // Event 1 toggles which row is chosen. Choosing a row with none chosen, or tapping the
        // chosen row again, changes state without notifyDataSetChanged. Only switching between
        // rows redraws.
        if (event == 1) {
            if (nowPosition != position) {
                if (!chosen) {
                    nowPosition = position;
                    chosen = true;
                } else {
                    chosen = true;
                    nowPosition = position;
                    notifyDataSetChanged();
                }
            } else if (chosen) {
                nowPosition = -1;
                chosen = false;
            }
        } else if (event == 2) {
            // Removing a row shifts every later position and section start. So the choice is
            // cleared and the sections are rebuilt.
            removeItem(position);
            nowPosition = -1;
            chosen = false;
            refresh();
        } else if (event == 3) {
            refresh();
        }
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * Clears the same list objects given to the constructor or to updateLists, so their owners see
     * them empty too. Sections are not rebuilt here.
     */
    public final void clearAll() {
        if (doneAdList != null) {
            doneAdList.clear();
        }
        if (downloadAdList != null) {
            downloadAdList.clear();
        }
        if (installAdList != null) {
            installAdList.clear();
        }
    }

}
