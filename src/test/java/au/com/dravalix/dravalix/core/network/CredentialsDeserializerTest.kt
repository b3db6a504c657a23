/*
 * Parses one bank field with a Gson that has only CredentialsDeserializer registered. String
 * fields must copy across, and optional given as the string "true" must still become true.
 * isMFAField must land in mFAField. description, validation and values must stay null when the
 * JSON lacks them.
 */
package au.com.dravalix.dravalix.core.network

import au.com.dravalix.dravalix.core.model.bank.Credential
import au.com.dravalix.dravalix.core.network.deserializer.CredentialsDeserializer
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The bank client's Gson reads a bank's log-in fields through [CredentialsDeserializer]. */
class CredentialsDeserializerTest {

    private val gson = GsonBuilder()
        .registerTypeAdapter(Credential::class.java, CredentialsDeserializer())
        .create()

    @Test
    fun readsPresentFieldsAndLeavesAbsentOnesNull() {
        val credential = gson.fromJson(
            """{"name":"Customer ID","fieldID":"LOGIN_ID","type":"TEXT","optional":"true","isMFAField":false}""",
            Credential::class.java
        )

        assertEquals("Customer ID", credential.name)
        assertEquals("LOGIN_ID", credential.fieldID)
        assertEquals(true, credential.optional)
        assertEquals(false, credential.mFAField)
        assertNull(credential.description)
        assertNull(credential.validation)
        assertNull(credential.values)
    }
}
