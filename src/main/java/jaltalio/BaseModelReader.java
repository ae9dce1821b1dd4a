/*
 * Common part of the model readers: the progress context and the model being read, and the check
 * that a parsed model holds any content.
 */
package jaltalio;

import org.apache.log4j.Logger;

public abstract class BaseModelReader {

	private static final Logger LOG = Logger.getLogger(BaseModelReader.class);

	protected final ProgressContext context;

	protected Model model;

	protected BaseModelReader(ProgressContext context) {
		this.context = context;
	}

	/**
	 * A model with nothing under its root throws when strict is true and is only logged
	 * otherwise; the given context is finished either way.
	 */
	protected void validate(ProgressContext ctx, boolean strict) {
		if (model.getRootNode().getChildren().isEmpty()) {
			if (strict) {
				throw new ModelReadException("Model holds no content");
			}
			LOG.warn("Model holds no content");
		}
		ctx.finish();
	}
}
