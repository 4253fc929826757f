package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;

/**
 * Builds URLs by appending path segments to the current server URI taken from ClientInfo, adding a
 * slash only when neither side supplies one. forRemoteStatus appends "cl/rs" to that base.
 */
public final class UrlBuilder
{
  private final StringBuilder builder;

  private UrlBuilder(String url)
  {
    builder = new StringBuilder(url);
  }

  public static UrlBuilder forCurrentServer() {
    return new UrlBuilder(ClientInfo.getInstance().getServerUri().toASCIIString());
  }

  public static UrlBuilder forRemoteStatus() {
    return forCurrentServer().appendSegment("cl/rs");
  }

  public final UrlBuilder appendSegment(String segment) {
    // Example: base "s" plus "cl/rs" gives "s/cl/rs". A base ending in "/" with a segment starting
    // with "/" keeps both slashes, and an empty base throws on charAt.
    if ((segment.startsWith("/")) || (this.builder.charAt(this.builder.length() - 1) == '/')) {
      this.builder.append(segment);
    } else {
      this.builder.append('/').append(segment);
    }

    return this;
  }

  @Override
  public final String toString()
  {
    return this.builder.toString();
  }
}
