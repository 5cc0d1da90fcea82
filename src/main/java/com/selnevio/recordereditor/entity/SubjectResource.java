/*
 * Holds one search hit that cannot change: every field is final and set once by the constructor,
 * with no setters, so a different value needs a new object.
 */
package com.selnevio.recordereditor.entity;

/** A document found by the subject resource search: id, title, keywords, contributor, category. */
public class SubjectResource {
    private final String documentId;
    private final String title;
    private final String keyword;
    private final String contributor;
    private final String categoryNo;

    /**
     * Takes the values in this order and keeps them as given, nulls included.
     */
    public SubjectResource(String documentId, String title, String keyword, String contributor, String categoryNo) {
        this.documentId = documentId;
        this.title = title;
        this.keyword = keyword;
        this.contributor = contributor;
        this.categoryNo = categoryNo;
    }

    public String getDocumentId() { return documentId; }
    public String getTitle() { return title; }
    public String getKeyword() { return keyword; }
    public String getContributor() { return contributor; }
    public String getCategoryNo() { return categoryNo; }
}
