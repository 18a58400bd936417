/*
 * Holds a profile reply whose only field is result. There is no err_msg here, so a caller can test
 * only whether result is null. The avatar address is built by joining url and headimg.
 */
package com.telbetec.json;

/**
 * Profile of user.php?act=user_info; headimg is a path under url.
 */
public class InfoJson {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String username;
        private String name;
        /**
         * Sex arrives as text, not as a number or flag.
         */
        private String sex;
        private String headimg;
        private String url;

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getUrl() {
            return url;
        }
    }
}
