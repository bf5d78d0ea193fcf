/*
 * Holds the parsed timetable response: a code, a message and one DataBean per day. The fields have
 * no setters, so their values come from deserialization and are read through getters named after
 * the JSON keys.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The airing timetable: one entry per weekday, its items shaped like the home modules' items.
 */
public class AnimeTimelinePOJO {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String day_of_week;
        private int index;
        private String mode;
        private List<ListBean> list;

        public String getDay_of_week() {
            return day_of_week;
        }

        public int getIndex() {
            return index;
        }

        public String getMode() {
            return mode;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Declares no fields of its own, so a timetable item is read with exactly the keys of a
         * home module item and can be passed wherever that item type is expected.
         */
        public static class ListBean extends ModulesPOJO.ListBean.ContentModuleBean.ItemBean {
        }
    }
}
