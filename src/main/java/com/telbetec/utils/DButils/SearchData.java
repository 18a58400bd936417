package com.telbetec.utils.DButils;

/**
 * One row of the search history: the goods name and its id.
 */
public class SearchData {

    private String name;
    private String store_id;

    public SearchData(String name, String store_id) {
        this.name = name;
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public String getStore_id() {
        return store_id;
    }
}
