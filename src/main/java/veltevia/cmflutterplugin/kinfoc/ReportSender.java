package veltevia.cmflutterplugin.kinfoc;

public interface ReportSender {

    /**
     * Each send calls exactly one of these, and passes back the same report it was given.
     */
    interface SendCallback {
        /**
         * @param delay  the time value returned by the server
         * @param report sent report data
         */
        void onSuccess(long delay, ReportData report);

        void onFailure(ReportData report);
    }
}
