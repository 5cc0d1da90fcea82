package app.study.mobile.clouddisk.api;

import app.main.mobile.cloud.api.CloudInterceptor;

/**
 * The cloud disk's {@link CloudInterceptor} under the name the course repository uses.
 */
public class CloudAuthInterceptor extends CloudInterceptor {
}
