package elreno.service.retrofit.callback;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import elreno.service.ElrenoError;
import elreno.service.Fan360Error;
import elreno.util.JsonUtil;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback built from listeners. A raw JSON body ({@link ResponseBody}) is parsed into the
 * class given at run time, so one callback can be enqueued on calls of different declared types.
 * A reply that is not successful reaches the failure listeners as an {@link ElrenoError}; the
 * complete listeners run last, after success or failure.
 *
 * @param <T> what the success listeners receive
 */
@SuppressWarnings("rawtypes")
public class ElrenoCallback<T> implements Callback {

    /**
     * Told of a successful reply.
     *
     * @param <R> the type of the body
     */
    public interface OnSuccessListener<R> {
        void onSuccess(Call<?> call, Response<R> response);
    }

    /**
     * Told of a failed request.
     */
    public interface OnFailureListener {
        void onFailure(Call<?> call, Throwable throwable);
    }

    /**
     * Told when a request has ended, whatever its outcome.
     */
    public interface OnCompleteListener {
        void onComplete(Call<?> call);
    }

    private final Class<?> mClass;
    private final Type mType;
    private final List<OnSuccessListener> mSuccessListeners = new ArrayList<>();
    private final List<Type> mSuccessTypes = new ArrayList<>();
    private final List<OnFailureListener> mFailureListeners = new ArrayList<>();
    private final List<OnCompleteListener> mCompleteListeners = new ArrayList<>();

    private ElrenoCallback(Class<?> type, Type successType) {
        mClass = type;
        mType = successType;
    }

    /**
     * A callback for a body of one object.
     */
    public static <T> ElrenoCallback<T> of(Class<T> type) {
        return new ElrenoCallback<>(type, type);
    }

    /**
     * A callback for a body that is a list.
     */
    public static <T> ElrenoCallback<List<T>> ofList(Class<T> type) {
        return new ElrenoCallback<>(type, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * A callback that parses a raw body into the given class (or a list of it) with
     * {@link #onResult} and {@link #onResultList}.
     */
    public static <T> ElrenoCallback<T> ofGeneric(Class<T> type) {
        return of(type);
    }

    /**
     * Adds a listener for the body of the type this callback was made for.
     */
    public ElrenoCallback<T> onSuccess(OnSuccessListener<T> listener) {
        return addSuccessListener(listener, mType);
    }

    /**
     * Adds a listener for the body parsed as one object of the class.
     */
    public ElrenoCallback<T> onResult(OnSuccessListener<T> listener) {
        return addSuccessListener(listener, mClass);
    }

    /**
     * Adds a listener for the body parsed as a list of the class.
     */
    public ElrenoCallback<T> onResultList(OnSuccessListener<List<T>> listener) {
        return addSuccessListener(listener, TypeToken.getParameterized(List.class, mClass).getType());
    }

    /**
     * Adds a listener for a failed request.
     */
    public ElrenoCallback<T> onFailure(OnFailureListener listener) {
        mFailureListeners.add(listener);
        return this;
    }

    /**
     * Adds a listener for the end of a request.
     */
    public ElrenoCallback<T> onComplete(OnCompleteListener listener) {
        mCompleteListeners.add(listener);
        return this;
    }

    private ElrenoCallback<T> addSuccessListener(OnSuccessListener listener, Type type) {
        mSuccessListeners.add(listener);
        mSuccessTypes.add(type);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            failed(call, toError(response));
            return;
        }
        // only reading and parsing the reply can fail the request: the listeners' own errors are theirs
        List<Object> values = new ArrayList<>();
        try {
            Object body = response.body();
            // a raw body can be read once: keep its text for every listener
            String json = body instanceof ResponseBody ? ((ResponseBody) body).string() : null;
            for (Type type : mSuccessTypes) {
                values.add(json != null ? JsonUtil.fromJson(json, type) : body);
            }
        } catch (IOException | RuntimeException e) {
            failed(call, new ElrenoError(e));
            return;
        }
        for (int i = 0; i < mSuccessListeners.size(); i++) {
            mSuccessListeners.get(i).onSuccess(call, Response.success(values.get(i), response.raw()));
        }
        completed(call);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        failed(call, t);
    }

    private void failed(Call<?> call, Throwable t) {
        for (OnFailureListener listener : mFailureListeners) {
            listener.onFailure(call, t);
        }
        completed(call);
    }

    private void completed(Call<?> call) {
        for (OnCompleteListener listener : mCompleteListeners) {
            listener.onComplete(call);
        }
    }

    /**
     * Turns a reply that was not successful into an error with its code and parsed error body.
     *
     * @param response the reply
     * @return the error
     */
    public static ElrenoError toError(Response<?> response) {
        Fan360Error fan360Error = null;
        try (ResponseBody errorBody = response.errorBody()) {
            if (errorBody != null) {
                fan360Error = JsonUtil.fromJson(errorBody.string(), Fan360Error.class);
            }
        } catch (IOException | RuntimeException e) {
            // a body that is not an error object leaves the error without one
        }
        return new ElrenoError(response.code(), fan360Error);
    }
}
