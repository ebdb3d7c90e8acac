/*
 * Declares an abstract getId annotated JsonIgnore, so Jackson skips getId wherever these
 * annotations apply.
 */
package com.valdador.pluschat.util.users;

import com.fasterxml.jackson.annotation.JsonIgnore;

abstract public class UserIdIgnore {
	@JsonIgnore
	public abstract String getId();

}
