package lib.app.common.util;

import lib.common.util.StringUtils2;

/** The text checks of StringUtils2, under the name the attachment player uses. */
public class StrUtil extends StringUtils2 {
}
