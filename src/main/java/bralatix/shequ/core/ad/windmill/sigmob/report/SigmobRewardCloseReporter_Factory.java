/*
 * Supplies SigmobRewardCloseReporter objects to a Dagger graph from one provider of
 * SigmobRewardCloseReportRepository. The create method keeps the provider, and get passes its
 * value to newInstance.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SigmobRewardCloseReporter_Factory implements Factory<SigmobRewardCloseReporter> {
  private final Provider<SigmobRewardCloseReportRepository> repositoryProvider;

  private SigmobRewardCloseReporter_Factory(
      Provider<SigmobRewardCloseReportRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SigmobRewardCloseReporter get() {
    // The repository is requested again on every get call, so a scoped repository provider lets
    // many reporters share one repository.
    return newInstance(repositoryProvider.get());
  }

  public static SigmobRewardCloseReporter_Factory create(
      Provider<SigmobRewardCloseReportRepository> repositoryProvider) {
    return new SigmobRewardCloseReporter_Factory(repositoryProvider);
  }

  public static SigmobRewardCloseReporter newInstance(SigmobRewardCloseReportRepository repository) {
    return new SigmobRewardCloseReporter(repository);
  }
}
