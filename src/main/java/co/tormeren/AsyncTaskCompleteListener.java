package co.tormeren;

/** Receives the answer of an OkhttpRequester call: the body and the service code it was sent with. */
public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response, int service);

    void onTimeOut();
}
