package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The anime timetable of the content server: one entry a weekday, each with its shows.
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

        public static class ListBean {
            private String cover;
            private String source;
            private int type;
            private String content_link;
            private String title;
            private String extra1;
            private String extra2;
            private int cover_width;
            private int cover_height;
            private String meta;

            public String getCover() {
                return cover;
            }

            public String getSource() {
                return source;
            }

            public int getType() {
                return type;
            }

            public String getContent_link() {
                return content_link;
            }

            public String getTitle() {
                return title;
            }

            public String getExtra1() {
                return extra1;
            }

            public String getExtra2() {
                return extra2;
            }

            public int getCover_width() {
                return cover_width;
            }

            public int getCover_height() {
                return cover_height;
            }

            public String getMeta() {
                return meta;
            }
        }
    }
}
