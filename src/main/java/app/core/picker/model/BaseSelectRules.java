package app.core.picker.model;

/** Base of the rules a picker is opened with; each picker's rules add their own fields. */
public class BaseSelectRules {
}
