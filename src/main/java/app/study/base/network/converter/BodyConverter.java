package app.study.base.network.converter;

import app.main.common.network.converter.ResponseConverter;

/**
 * A {@link ResponseConverter} under the name the course repositories use.
 */
public interface BodyConverter<T> extends ResponseConverter<T> {
}
