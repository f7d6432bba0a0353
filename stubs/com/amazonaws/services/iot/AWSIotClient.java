// Replacement AWS IoT control-plane client (the served aws-android-sdk-iot 2.15.2 client reads core's timeOffset as an int; core 2.81.1 holds a long): the calls the app makes, on core 2.81.1.
package com.amazonaws.services.iot;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.ResponseMetadata;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.HttpResponseHandler;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.iot.model.AttachPolicyRequest;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.util.StringUtils;
import com.amazonaws.util.json.AwsJsonWriter;
import com.amazonaws.util.json.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * AWS IoT management API over REST-JSON: requests go to iot.{region}.amazonaws.com and are signed
 * with Signature Version 4 under the service name "execute-api", using the credentials of the
 * provider given at construction.
 */
public class AWSIotClient extends AmazonWebServiceClient {

    private final AWSCredentialsProvider awsCredentialsProvider;

    public AWSIotClient(AWSCredentialsProvider awsCredentialsProvider) {
        super(new ClientConfiguration());
        this.awsCredentialsProvider = awsCredentialsProvider;
        endpointPrefix = "iot";
        setServiceNameIntern("execute-api");
        setEndpoint("iot.us-east-1.amazonaws.com");
    }

    /** PUT /target-policies/{policyName} with {"target": ...}; the service answers 200 with no body. */
    public void attachPolicy(AttachPolicyRequest attachPolicyRequest)
            throws AmazonServiceException, AmazonClientException {
        Request<AttachPolicyRequest> request = new DefaultRequest<>(attachPolicyRequest, "AWSIot");
        request.setHttpMethod(HttpMethodName.PUT);
        // A null request fails here with a NullPointerException, since the policy name is read
        // before any check; the SDK's own AttachPolicyRequestMarshaller checks for null first and
        // throws an AmazonClientException.
        request.setResourcePath("/target-policies/" + StringUtils.fromString(attachPolicyRequest.getPolicyName()));
        try {
            StringWriter body = new StringWriter();
            AwsJsonWriter json = JsonUtils.getJsonWriter(body);
            json.beginObject();
            if (attachPolicyRequest.getTarget() != null) {
                json.name("target").value(attachPolicyRequest.getTarget());
            }
            json.endObject();
            json.close();
            byte[] content = body.toString().getBytes(StringUtils.UTF8);
            request.setContent(new ByteArrayInputStream(content));
            request.addHeader("Content-Length", Integer.toString(content.length));
            request.addHeader("Content-Type", "application/json");
        } catch (Exception e) {
            throw new AmazonClientException("Unable to marshall request to JSON: " + e.getMessage(), e);
        }
        invoke(request, createExecutionContext(attachPolicyRequest));
    }

    private void invoke(Request<?> request, ExecutionContext executionContext) {
        request.setEndpoint(endpoint);
        request.setTimeOffset(timeOffset);
        AWSCredentials credentials = request.getOriginalRequest().getRequestCredentials();
        executionContext.setCredentials(credentials != null ? credentials : awsCredentialsProvider.getCredentials());
        // Only the generic JsonErrorUnmarshaller is registered, so every error answer surfaces as
        // a plain AmazonServiceException; the SDK's AWSIotClient also registers unmarshallers for
        // the service's own exceptions, such as ResourceNotFoundException, and throws those
        // subclasses.
        JsonErrorResponseHandler errors =
                new JsonErrorResponseHandler(Collections.singletonList(new JsonErrorUnmarshaller()));
        client.execute(request, new EmptyResult(), errors, executionContext);
    }

    /** A successful call carries no body; only the request id is kept. */
    private static final class EmptyResult implements HttpResponseHandler<AmazonWebServiceResponse<Void>> {
        @Override
        public AmazonWebServiceResponse<Void> handle(HttpResponse response) {
            Map<String, String> metadata = new HashMap<>();
            metadata.put(ResponseMetadata.AWS_REQUEST_ID, response.getHeaders().get("x-amzn-RequestId"));
            AmazonWebServiceResponse<Void> result = new AmazonWebServiceResponse<>();
            result.setResponseMetadata(new ResponseMetadata(metadata));
            return result;
        }

        @Override
        public boolean needsConnectionLeftOpen() {
            return false;
        }
    }
}
