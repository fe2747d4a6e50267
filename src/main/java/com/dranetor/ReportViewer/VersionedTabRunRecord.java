package com.dranetor.ReportViewer;

class VersionedTabRunRecord extends TabRunRecord {

        /**
         * Raises the version before delegating, so it stays raised even if the superclass read
         * fails.
         */
        public boolean read(TslvRecord record, RenderContext context) {
                context.raiseVersion(36864);
                return super.read(record, context);
        }

}
