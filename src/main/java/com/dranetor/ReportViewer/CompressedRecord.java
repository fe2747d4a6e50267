package com.dranetor.ReportViewer;

class CompressedRecord extends BaseExtendedRecord {

        /**
         * Registers before delegating, so the registration stands even if the superclass read
         * fails.
         */
        public boolean read(TslvRecord cr, RenderContext rc) {
                rc.setActionCode(36864);
                return super.read(cr, rc);
        }

}
