/*
 * Adds HTTP Basic authentication to outgoing HttpClient requests. When the target AuthState has no
 * scheme yet, it installs a BasicScheme with the client username and a password from
 * SerialKeyGenerator.deriveKey(). A state that already has a scheme is left unchanged.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

public final class AuthInterceptor implements HttpRequestInterceptor {
   public final void process(HttpRequest request, HttpContext context) {
      AuthState authState = (AuthState)context.getAttribute("http.auth.target-scope");
      if(authState.getAuthScheme() == null) {
         BasicScheme scheme = new BasicScheme();
         authState.setAuthScheme(scheme);
         String username = ClientInfo.getInstance().getUsername();
         // The returned instance is discarded; only the static deriveKey call below supplies the
         // password.
         SerialKeyGenerator.getInstance();
         String password = SerialKeyGenerator.deriveKey();
         UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
         authState.setCredentials(credentials);
      }

   }
}
