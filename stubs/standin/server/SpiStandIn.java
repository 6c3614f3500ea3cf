/*
 * Stand-in for the SPI quote server (R.string.spi_base_url), which cannot be had here: served by the
 * REST stand-in under /spi/. POST /spi/RESTWS/ {authToken, authClientID} decrypts the token
 * (AES/CBC/PKCS5 with data/spi.json's key and iv, Base64 with "-_," for "+/="), checks the client,
 * login and password it carries and answers {success, data: {token, wsUrlRest}}; POST /spi/ws/ takes a
 * project carrying that session token, stores it and answers {success, projectID}.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SpiStandIn {
    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private static final List<String> projects = Collections.synchronizedList(new ArrayList<>());

    private SpiStandIn() {
    }

    /** The projects received, in order; a project's id is its index + 1. */
    static List<String> projects() {
        synchronized (projects) {
            return new ArrayList<>(projects);
        }
    }

    static Object handle(HttpExchange exchange, String path, String body) throws Exception {
        Map<?, ?> request = (Map<?, ?>) Json.parse(body);
        if (path.equals("RESTWS/")) return authenticate(exchange, request);
        if (path.equals("ws/")) return createProject(body, request);
        throw new IllegalArgumentException("Unknown SPI call " + path);
    }

    private static Map<String, Object> authenticate(HttpExchange exchange, Map<?, ?> request) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> account = (Map<String, Object>) RestStandIn.readData("spi.json", exchange);
        String token = String.valueOf(request.get("authToken")).replaceAll("\\s", "")
                .replace('-', '+').replace('_', '/').replace(',', '=');
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Base64.getDecoder().decode((String) account.get("api_key")), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode((String) account.get("iv"))));
        // "<date>|<login>|<password>|"
        String[] parts = new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8).split("\\|");
        boolean known = String.valueOf(account.get("client_id")).equals(String.valueOf(request.get("authClientID")))
                && parts.length >= 3 && parts[1].equals(account.get("login")) && parts[2].equals(account.get("password"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", known);
        if (!known) {
            answer.put("message", "Unknown client or credentials");
            answer.put("errorCode", 401);
            return answer;
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", session);
        data.put("wsUrlRest", RestStandIn.base(exchange) + "spi/ws/");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> createProject(String body, Map<?, ?> request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean open = sessions.contains(String.valueOf(request.get("sessionToken")));
        answer.put("success", open);
        if (!open) {
            answer.put("message", "No open session");
            answer.put("errorCode", 403);
            return answer;
        }
        synchronized (projects) {
            projects.add(body);
            answer.put("projectID", String.valueOf(projects.size()));
        }
        return answer;
    }
}
