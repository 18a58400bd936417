/*
 * Holds a search reply as err_msg plus a list of id and name pairs.
 */
package com.telbetec.json;

import java.util.List;

/**
 * Live search result of search.php: goods id and name.
 */
public class Search {
    private String err_msg;
    private List<ResultBean> result;

    public String getErr_msg() {
        return err_msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * StoreItem.ResultBean extends this class, so goods rows there share these two fields and
     * getters.
     */
    public static class ResultBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
