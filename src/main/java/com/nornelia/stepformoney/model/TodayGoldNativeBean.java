/*
 * Holds the state of one gold entry: an amount and a timestamp kept as strings, visibility and
 * clickability flags, max, lucky and win flags, an int multiple, and title, id, task id and task
 * link strings. Each field has a plain getter and setter with no checks, so any value, including
 * null or a negative multiple, is stored as given. Unset fields stay null, false or 0.
 */
package com.nornelia.stepformoney.model;

public class TodayGoldNativeBean {
    /**
     * These fields have package access, so any code in the model package can read or write them
     * without going through the accessors.
     */
    String _goldNum;
    boolean _clickable;
    boolean _visible;
    String _uuid;
    String _lastTimestamp;
    boolean _is_max;
    boolean _is_lucky;
    boolean _is_win;
    int _multiple;
    String _goldTitle, _goldId, _goldTaskId, _goldTaskLink;

    public String get_goldNum() {
        return _goldNum;
    }

    public void set_goldNum(String _goldNum) {
        this._goldNum = _goldNum;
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
     * Boolean getters put is in front of the field name, which yields names such as is_is_max for
     * _is_max.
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
