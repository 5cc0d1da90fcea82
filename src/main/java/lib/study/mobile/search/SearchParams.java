package lib.study.mobile.search;

/**
 * What a search screen hands its result page besides the keyword.
 */
public class SearchParams {
}
