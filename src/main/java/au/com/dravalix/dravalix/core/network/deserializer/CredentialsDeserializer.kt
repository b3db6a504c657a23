package au.com.dravalix.dravalix.core.network.deserializer

import au.com.dravalix.dravalix.core.model.bank.Credential
import au.com.dravalix.dravalix.core.model.bank.Validation
import au.com.dravalix.dravalix.core.model.bank.Values
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Missing keys become null instead of failing, which is why every Credential field is nullable.
 */
class CredentialsDeserializer : JsonDeserializer<Credential> {
    //custom deserializer for Credential
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Credential {
        val jsonObject = json.asJsonObject
        return with(jsonObject) {
            // Nested validation and values are read only when a context is given and the value
            // is a JSON object; otherwise they are null.
            Credential(
                getJsonString("name", jsonObject),
                getJsonString("fieldID", jsonObject),
                getJsonString("type", jsonObject),
                getJsonString("description", jsonObject),
                if (jsonObject.has("validation") && jsonObject.get("validation").isJsonObject && context != null) context.deserialize(
                    jsonObject.get("validation").asJsonObject,
                    Validation::class.java
                ) else null,
                getJsonString("keyboardType", jsonObject),
                getJsonBoolean("optional", jsonObject),
                getJsonBoolean("isMFAField", jsonObject),
                getJsonString("defaultKey", jsonObject),
                if (jsonObject.has("values") && jsonObject.get("values").isJsonObject && context != null) context.deserialize(
                    jsonObject.get("values").asJsonObject,
                    Values::class.java
                ) else null
            )
        }
    }

    private fun getJsonString(key: String, jsonObject: JsonObject): String? {
        // has() is also true for an explicit JSON null, and asString on JsonNull throws, so an
        // absent key or an explicit JSON null yields null.
        return if (jsonObject.has(key) && !jsonObject.get(key).isJsonNull) {
            jsonObject.get(key).asString
        } else {
            null
        }
    }

    private fun getJsonBoolean(key: String, jsonObject: JsonObject): Boolean? {
        return if (jsonObject.has(key) && !jsonObject.get(key).isJsonNull) {
            // A JSON string is parsed as a boolean: "true" gives true, while "yes" or 1 give
            // false.
            jsonObject.get(key).asBoolean
        } else {
            null
        }
    }
}
