/*
 * Adds no members to BaseModel, which it parameterises with String for its data payload.
 */
package com.meldenia.base.model;

public class AddReagentModel extends BaseModel<String> {

}
