package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to a workflow update, {"success":true|false}. fragmentId is not part of the reply: the
 * repository sets it to tell which fragment sent the request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseWorkflow {

    @JsonProperty("success")
    private boolean success;

    private String fragmentId;

    public ResponseWorkflow() {
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
    }
}
