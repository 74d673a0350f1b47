/*
 * An empty final class implementing GraphRequest.e.
 */
package unnamed;

import com.facebook.GraphRequest;

public final class FacebookRequestCallback implements GraphRequest.e
{
}
