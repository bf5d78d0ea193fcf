/*
 * Holds the parsed home modules in three nested levels: the list of entries, the title, content
 * and button modules of each entry, and inside those the icons, quick entrances, items and
 * buttons. Each module carries a mode string alongside its data. Every clickable element holds its
 * target as an action string rather than a typed field, so splitting an action such as
 * "jumpPage:..." is left to the code that reads these beans.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;
import java.util.Map;

/**
 * The home page modules. Each entry has a title module, a content module and an optional button
 * module; actions are strings such as "jumpPage:...", "jumpData:..." or "change:...".
 */
public class ModulesPOJO {

    /**
     * Unlike the banner and timetable responses, there is no code or msg here; the list is the
     * whole payload.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private TitleModuleBean title_module;
        private ContentModuleBean content_module;
        /**
         * The button module is optional, so this field can be null and must be checked before use.
         */
        private ButtonModuleBean button_module;

        public TitleModuleBean getTitle_module() {
            return title_module;
        }

        public ContentModuleBean getContent_module() {
            return content_module;
        }

        public ButtonModuleBean getButton_module() {
            return button_module;
        }

        /**
         * The title row: its text, a mode string, an optional icon with its own action, and quick
         * entrances.
         */
        public static class TitleModuleBean {
            private String title;
            private String mode;
            private IconBean icon;
            /**
             * Short text links shown with the title, each with its own action string.
             */
            private List<QuickEntranceBean> quick_entrance;

            public String getTitle() {
                return title;
            }

            public String getMode() {
                return mode;
            }

            public IconBean getIcon() {
                return icon;
            }

            public List<QuickEntranceBean> getQuick_entrance() {
                return quick_entrance;
            }

            /**
             * The icon is an image address paired with the action it starts.
             */
            public static class IconBean {
                private String url;
                private String action;

                public String getUrl() {
                    return url;
                }

                public String getAction() {
                    return action;
                }
            }

            public static class QuickEntranceBean {
                private String text;
                private String action;

                public String getText() {
                    return text;
                }

                public String getAction() {
                    return action;
                }
            }
        }

        /**
         * The body of a module: a mode, an origin string and the content items themselves.
         */
        public static class ContentModuleBean {
            private String mode;
            private String origin;
            /**
             * The JSON key is the singular "item", even though it holds a list.
             */
            private List<ItemBean> item;

            public String getMode() {
                return mode;
            }

            public String getOrigin() {
                return origin;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            /**
             * One content entry; source is the id with its kind as prefix ("show...", "comic...",
             * "picture..."), content_link the site key it comes from.
             */
            public static class ItemBean {
                private String title;
                private String cover;
                /**
                 * cover_width and cover_height give the cover's aspect ratio before it loads; for
                 * example, 300 by 400 is 0.75.
                 */
                private int cover_width;
                private int cover_height;
                private int type;
                /**
                 * The kind is read from the prefix; for example, a source of show42 is the show
                 * with id 42, and it takes the show branch.
                 */
                private String source;
                private String action;
                private String content_link;
                private String tag_url;
                /**
                 * Free-form string pairs: the class fixes no keys, so the server can add display
                 * data without a new field here.
                 */
                private Map<String, String> meta;
                private String extra1;
                private String extra2;

                public String getTitle() {
                    return title;
                }

                public String getCover() {
                    return cover;
                }

                public int getCover_width() {
                    return cover_width;
                }

                public int getCover_height() {
                    return cover_height;
                }

                public int getType() {
                    return type;
                }

                public String getSource() {
                    return source;
                }

                public String getAction() {
                    return action;
                }

                public String getContent_link() {
                    return content_link;
                }

                public String getTag_url() {
                    return tag_url;
                }

                public Map<String, String> getMeta() {
                    return meta;
                }

                public String getExtra1() {
                    return extra1;
                }

                public String getExtra2() {
                    return extra2;
                }
            }
        }

        /**
         * The optional row of buttons under a module, with a mode string like the other modules.
         */
        public static class ButtonModuleBean {
            private String mode;
            private List<ButtonBean> button;

            public String getMode() {
                return mode;
            }

            public List<ButtonBean> getButton() {
                return button;
            }

            /**
             * Each button holds a text, an icon address and an action string in the same form as
             * the other actions.
             */
            public static class ButtonBean {
                private String text;
                private String icon;
                private String action;

                public String getText() {
                    return text;
                }

                public String getIcon() {
                    return icon;
                }

                public String getAction() {
                    return action;
                }
            }
        }
    }
}
