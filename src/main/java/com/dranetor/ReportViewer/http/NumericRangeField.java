package com.dranetor.ReportViewer.http;

/**
 * This class implements a numeric text entry field with an optional range.
 */
class NumericRangeField
    extends TextEntry
    implements PromptValue
{
    
    // Instance Data.
    protected boolean hasRange;
    protected double minValue;
    protected double maxValue;
    
    
    // Public Methods.

    /**
     * Construct a new numeric field.
     */
    public NumericRangeField(ParameterValue limits) {
        super(false, null, null);
        
        // If the range is available, convert it.
        hasRange = limits != null;
        if (hasRange) {
            try {
                minValue = Double.valueOf(limits.getFromFormatted())
                           .doubleValue();
                maxValue = Double.valueOf(limits.getToFormatted())
                           .doubleValue();
            } catch (NumberFormatException e) {
                // An unparsable limit drops the range entirely, so any number is then accepted.
                hasRange = false;
            }
        }
    }
        
        
    /**
     * A value is in the range if it has a valid numeric format and is between 
     * the lower (from) and the upper (to) limits, if any.
     */
    protected boolean isInRange(String value) {
        double numericValue = 0.0;
        try {
            numericValue = Double.valueOf(value).doubleValue();
        } catch (NumberFormatException e) {
            return false;
        }
        
        // Both ends are inclusive. With from 1 and to 10, "1" and "10" pass and "10.5" does not;
        // non-numeric text never passes.
        return !hasRange || numericValue >= minValue && numericValue <= maxValue;
    }
    
        
    /**
     * Return the current string value or <code>null</code> if it is not a 
     * valid value.
     */
    public String getValue() {
        String contents = inputField.getText();
        return isInRange(contents) ? contents : null;
    }

}
