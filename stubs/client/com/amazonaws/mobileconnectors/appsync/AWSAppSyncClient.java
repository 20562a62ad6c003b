// Stand-in for the AppSync client (com.amazonaws:aws-android-sdk-appsync), which is not served.
// It plays the AppSync service as well: the records a create stores live in a table of its own for
// the whole run, and every answer is read by the operation's own mapper from what that table holds.
package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ScalarType;
import com.apollographql.apollo.exception.ApolloException;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AWSAppSyncClient {
    /** Records by id, each with its __typename, fields and updatedAt. */
    private static final Map<String, Map<String, Object>> TABLE = new HashMap<>();

    /** Answers one call after another, on a thread of their own, as the real client does. */
    private static final ExecutorService SERVICE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AppSync stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final AtomicInteger queued = new AtomicInteger();

    private AWSAppSyncClient() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public void clearCaches() throws ClearCacheException {
        // Nothing is cached on this side: the table plays the service's.
    }

    public boolean isMutationQueueEmpty() {
        return queued.get() == 0;
    }

    /**
     * The real client sends the mutation to the AppSync endpoint, but this one answers from the
     * static TABLE in the same process, so records outlive any one client and nothing fails for
     * want of a network.
     */
    public <D extends Operation.Data, T, V extends Operation.Variables> GraphQLCall<T> mutate(final Mutation<D, T, V> mutation) {
        return callback -> {
            queued.incrementAndGet();
            SERVICE.execute(() -> {
                Response<T> response;
                try {
                    response = answer(mutation);
                } catch (IOException | RuntimeException e) {
                    queued.decrementAndGet();
                    callback.onFailure(new ApolloException("Failed to execute " + mutation.name().name(), e));
                    return;
                }
                // Out of the queue before the callback runs, so a mutation it sends is not refused.
                queued.decrementAndGet();
                callback.onResponse(response);
            });
        };
    }

    /**
     * Runs "CreateX" and "UpdateX" the way AppSync's resolvers over a DynamoDB table do: a create
     * stores the input under a fresh id, an update of an id the table does not hold fails its
     * condition.
     */
    @SuppressWarnings("unchecked")
    private static <D extends Operation.Data, T, V extends Operation.Variables> Response<T> answer(Mutation<D, T, V> mutation) throws IOException {
        String name = mutation.name().name();
        MapWriter variables = new MapWriter();
        mutation.variables().marshaller().marshal(variables);
        Map<String, Object> input = (Map<String, Object>) variables.map.get("input");
        Map<String, Object> data = new HashMap<>();
        String field = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        List<Error> errors = new ArrayList<>();
        synchronized (TABLE) {
            Map<String, Object> record;
            if (name.startsWith("Create")) {
                record = new HashMap<>(input);
                record.put("__typename", name.substring("Create".length()));
                record.put("id", UUID.randomUUID().toString());
                TABLE.put((String) record.get("id"), record);
            } else if (name.startsWith("Update")) {
                record = TABLE.get(input.get("id"));
                if (record != null) {
                    record.putAll(input);
                } else {
                    errors.add(new Error("The conditional request failed", Collections.emptyList(),
                            Collections.singletonMap("errorType", "DynamoDB:ConditionalCheckFailedException")));
                }
            } else {
                // Only Create and Update names are answered here; any other mutation ends in
                // onFailure through the catch in mutate.
                throw new UnsupportedOperationException("No resolver for " + name);
            }
            if (record != null) {
                // AWSDateTime, to the millisecond.
                record.put("updatedAt", Instant.ofEpochMilli(System.currentTimeMillis()).toString());
            }
            data.put(field, record);
            D read = mutation.responseFieldMapper().map(new MapReader(data));
            return Response.<T>builder(mutation).data(mutation.wrapData(read)).errors(errors).build();
        }
    }

    public static final class Builder {
        Builder() {
        }

        // Nothing is sent anywhere, so the context, credentials and endpoint are taken and not used.
        public Builder context(Context context) {
            return this;
        }

        public Builder credentialsProvider(AWSCredentialsProvider credentialsProvider) {
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration awsConfiguration) {
            return this;
        }

        public AWSAppSyncClient build() {
            return new AWSAppSyncClient();
        }
    }

    /** Collects what an input marshaller writes, nested objects as maps. */
    private static final class MapWriter implements InputFieldWriter {
        final Map<String, Object> map = new HashMap<>();

        @Override
        public void writeString(String name, String value) {
            map.put(name, value);
        }

        @Override
        public void writeInt(String name, Integer value) {
            map.put(name, value);
        }

        @Override
        public void writeLong(String name, Long value) {
            map.put(name, value);
        }

        @Override
        public void writeDouble(String name, Double value) {
            map.put(name, value);
        }

        @Override
        public void writeBoolean(String name, Boolean value) {
            map.put(name, value);
        }

        @Override
        public void writeCustom(String name, ScalarType scalarType, Object value) {
            map.put(name, value);
        }

        @Override
        public void writeObject(String name, InputFieldMarshaller marshaller) throws IOException {
            MapWriter writer = null;
            if (marshaller != null) {
                writer = new MapWriter();
                marshaller.marshal(writer);
            }
            map.put(name, writer != null ? writer.map : null);
        }

        @Override
        public void writeList(String name, ListWriter listWriter) {
            throw new UnsupportedOperationException("No input here holds a list");
        }
    }

    /** Hands a response mapper the fields of a map by their response names. */
    private static final class MapReader implements ResponseReader {
        private final Map<String, Object> map;

        MapReader(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public String readString(ResponseField field) {
            return (String) map.get(field.responseName());
        }

        @Override
        public Integer readInt(ResponseField field) {
            return (Integer) map.get(field.responseName());
        }

        @Override
        public Long readLong(ResponseField field) {
            return (Long) map.get(field.responseName());
        }

        @Override
        public Double readDouble(ResponseField field) {
            return (Double) map.get(field.responseName());
        }

        @Override
        public Boolean readBoolean(ResponseField field) {
            return (Boolean) map.get(field.responseName());
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T readObject(ResponseField field, ObjectReader<T> objectReader) {
            Map<String, Object> object = (Map<String, Object>) map.get(field.responseName());
            return object != null ? objectReader.read(new MapReader(object)) : null;
        }

        @Override
        public <T> List<T> readList(ResponseField field, ListReader<T> listReader) {
            throw new UnsupportedOperationException("No answer here holds a list");
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T readCustomType(ResponseField.CustomTypeField field) {
            return (T) map.get(field.responseName());
        }

        @Override
        public <T> T readConditional(ResponseField field, ConditionalTypeReader<T> conditionalTypeReader) {
            throw new UnsupportedOperationException("No answer here holds a fragment");
        }
    }
}
