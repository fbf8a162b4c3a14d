package com.telsavia.moovy.models;

/**
 * A movie request already sent, with the page to ask for next time.
 */
public class RequestPageModel {

    private String request;
    private int page;
    private int totalPages;

    public RequestPageModel(String request, int page) {
        this.request = request;
        this.page = page;
    }

    public String getRequest() {
        return request;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * The request text, which is compared with the query map's toString().
     */
    @Override
    public String toString() {
        return request;
    }
}
