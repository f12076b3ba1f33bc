/*
 * Holds two lists: TodayGold records, each with text ids, a title, a task link, display flags and
 * an integer multiple, and LocateGold width and height pairs. No field carries @SerializedName, so
 * a mapper that goes by field names reads keys equal to them, leading underscore included, such as
 * _goldList or _is_lucky. Nothing here computes or checks values, and both lists stay null until
 * set.
 */
package com.nornelia.stepformoney.task.withdraw.bean;

import java.util.List;

public class TodayGoldModel {

    /**
     * Package-private fields, so code in the same package can read or replace the lists without
     * the accessors.
     */
    List<TodayGold> _goldList;
    List<LocateGold> locateList;

    public List<TodayGold> get_goldList() {
        return _goldList;
    }

    public void set_goldList(List<TodayGold> _goldList) {
        this._goldList = _goldList;
    }

    public List<LocateGold> getLocateList() {
        return locateList;
    }

    public void setLocateList(List<LocateGold> locateList) {
        this.locateList = locateList;
    }

    /**
     * Non-static inner classes: each LocateGold or TodayGold created with new needs an enclosing
     * model, as in model.new TodayGold().
     */
    public class LocateGold {
        /**
         * Both dimensions are doubles defaulting to 0.0; no unit or range is enforced.
         */
        double _width, _height;

        public double get_height() {
            return _height;
        }

        public void set_height(double _height) {
            this._height = _height;
        }

        public double get_width() {
            return _width;
        }

        public void set_width(double _width) {
            this._width = _width;
        }
    }

    public class TodayGold {
        /**
         * The count, timestamp and ids are kept as Strings, so callers must parse them before
         * doing arithmetic or comparing times.
         */
        String _goldNum, _uuid, _lastTimestamp, _goldId, _goldTitle, _goldTaskId, _goldTaskLink;
        boolean _clickable, _visible, _is_max, _is_lucky, _is_win;
        int _multiple;

        public String get_goldNum() {
            return _goldNum;
        }

        /**
         * The parameter is named _goldCount but it writes _goldNum, the field that get_goldNum
         * returns.
         */
        public void set_goldNum(String _goldCount) {
            this._goldNum = _goldCount;
        }

        public boolean is_clickable() {
            return _clickable;
        }

        public void set_clickable(boolean _clickable) {
            this._clickable = _clickable;
        }

        public boolean is_visible() {
            return _visible;
        }

        public void set_visible(boolean _visible) {
            this._visible = _visible;
        }

        public String get_uuid() {
            return _uuid;
        }

        public void set_uuid(String _uuid) {
            this._uuid = _uuid;
        }

        public String get_lastTimestamp() {
            return _lastTimestamp;
        }

        public void set_lastTimestamp(String _lastTimestamp) {
            this._lastTimestamp = _lastTimestamp;
        }

        /**
         * Getters for the _is_ flags are named is_is_max, is_is_lucky and is_is_win, and callers
         * must use these exact names.
         */
        public boolean is_is_max() {
            return _is_max;
        }

        public void set_is_max(boolean _is_max) {
            this._is_max = _is_max;
        }

        public boolean is_is_lucky() {
            return _is_lucky;
        }

        public void set_is_lucky(boolean _is_lucky) {
            this._is_lucky = _is_lucky;
        }

        public boolean is_is_win() {
            return _is_win;
        }

        public void set_is_win(boolean _is_win) {
            this._is_win = _is_win;
        }

        public int get_multiple() {
            return _multiple;
        }

        public void set_multiple(int _multiple) {
            this._multiple = _multiple;
        }

        public String get_goldTitle() {
            return _goldTitle;
        }

        public void set_goldTitle(String _goldTitle) {
            this._goldTitle = _goldTitle;
        }

        public String get_goldId() {
            return _goldId;
        }

        public void set_goldId(String _goldId) {
            this._goldId = _goldId;
        }

        public String get_goldTaskId() {
            return _goldTaskId;
        }

        public void set_goldTaskId(String _goldTaskId) {
            this._goldTaskId = _goldTaskId;
        }

        public String get_goldTaskLink() {
            return _goldTaskLink;
        }

        public void set_goldTaskLink(String _goldTaskLink) {
            this._goldTaskLink = _goldTaskLink;
        }
    }
}
