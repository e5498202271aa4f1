/*
 * Implements the HTTP client Credentials type by fetching an OpenID Connect access token with the
 * password grant and turning it into a Bearer Authorization value. The base URL is cut from the
 * request location and filled into a shared WebTarget template, then the username and password are
 * posted as a form. Each call posts a new token request, since no token is kept.
 */
package ch.e2e.builder.trace.request;

import com.fasterxml.jackson.databind.JsonNode;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.httpclient.Credentials;

public class BearerTokenCredentials
	implements Credentials
{

/*
 * Constants.
 */
public static final String KEYCLOAK_TOKEN_ENDPOINT = "/keycloak/realms/PAS/protocol/openid-connect/token";
/**
 * The "{BASE_URI}" template stays unresolved here; JAX-RS targets are immutable, so resolving it
 * on each call leaves this shared target unchanged.
 */
public static final WebTarget KEYCLOAK_ACCESS_TOKEN_WEB_TARGET = ClientBuilder.newClient().target("{BASE_URI}" + KEYCLOAK_TOKEN_ENDPOINT);

public static final String SCHEME = "Bearer";

/*
 * Members.
 */
private final String location;
private final String username;
private final String password;

public BearerTokenCredentials(String location, String username, String password)
{
	this.location = location;
	this.username = username;
	this.password = password;
}

/**
 * Returns the authorization value.
 * @return the authorization value.
 */
public String requestAuthorizationValue()
	throws RequestException
{
	return String.format("%s %s", SCHEME, this.requestAccessToken());
}

public String requestAccessToken()
	throws RequestException
{
	WebTarget target = KEYCLOAK_ACCESS_TOKEN_WEB_TARGET.resolveTemplateFromEncoded("BASE_URI", this.getBaseUrl());
	try (Response response = target.request(MediaType.APPLICATION_JSON).post(Entity.form(new Form().param("client_id", "admin-cli").param("grant_type", "password").param("username", this.username).param("password", this.password))))
	{
		JsonNode result = response.readEntity(JsonNode.class);
		// A reply with an error field or without access_token fails; the message prefers
		// error_description and otherwise falls back to status and reason, e.g. "401:
		// Unauthorized".
		if (result.has("error") || !result.has("access_token"))
		{
			throw new RequestException(target.getUri().toString(), RequestExecuter.HTTP_04, result.path("error_description").asText(response.getStatus() + ": " + response.getStatusInfo().getReasonPhrase()));
		}
		return result.get("access_token").textValue();
	}
}

private String getBaseUrl()
	throws RequestException
{
	int pos = this.location.indexOf("/gateway");
	if (pos == -1)
	{
		throw new RequestException(this.location, RequestExecuter.HTTP_04, "No valid API managed endpoint.");
	}
	return this.location.substring(0, pos);
}

}
