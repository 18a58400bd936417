package com.telbetec.json;

import java.util.List;

/**
 * Banner pages of classify.php?act=head_img. src is host/path without a scheme.
 */
public class TopStore {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String src;
        private String product_id;

        public String getSrc() {
            return src;
        }

        public String getProduct_id() {
            return product_id;
        }
    }
}
