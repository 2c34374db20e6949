/*
 * Builds and holds the app's dependency graph as a tree of components: one application-wide
 * singleton component, and below it components for retained activity state, activities, fragments,
 * views, ViewModels and services. Each component gets its values through a SwitchingProvider, a
 * single class whose integer id picks which object to construct. Application-wide objects sit
 * behind DoubleCheck, so the API client, the session store and the repositories are each built
 * once on first use and then shared by every later request. Child components keep references to
 * their parents and read the parents' provider fields directly. A ViewModel is resolved by looking
 * up its class in a key map and then calling the matching provider.
 */
package bralatix.shequ;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportRepository;
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReporter;
import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginManager;
import bralatix.shequ.core.auth.data.AuthRemoteRepository;
import bralatix.shequ.core.content.OnlineTimeReporter;
import bralatix.shequ.core.content.WelfareStatusMemoryCache;
import bralatix.shequ.core.content.WelfareStatusRepository;
import bralatix.shequ.core.network.AuthExpirationInterceptor;
import bralatix.shequ.core.network.api.HappyCommunityApi;
import bralatix.shequ.core.network.di.NetworkModule_ProvideHappyCommunityApiFactory;
import bralatix.shequ.core.network.di.NetworkModule_ProvideJsonFactory;
import bralatix.shequ.core.network.di.NetworkModule_ProvideOkHttpClientFactory;
import bralatix.shequ.core.network.di.NetworkModule_ProvideRetrofitFactory;
import bralatix.shequ.core.prefs.FirstLaunchPrefs;
import bralatix.shequ.feature.article.detail.data.RemoteArticleDetailRepository;
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel;
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel_HiltModules;
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.article.list.data.RemoteArticleListRepository;
import bralatix.shequ.feature.article.list.presentation.ArticleListViewModel;
import bralatix.shequ.feature.article.list.presentation.ArticleListViewModel_HiltModules;
import bralatix.shequ.feature.article.list.presentation.ArticleListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.article.list.presentation.ArticleListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.auth.alternate.data.AlternatePhoneLoginRepository;
import bralatix.shequ.feature.auth.alternate.data.FakeAlternatePhoneLoginRepository;
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel;
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel_HiltModules;
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.auth.otp.data.FakeOtpVerificationRepository;
import bralatix.shequ.feature.auth.otp.data.OtpVerificationRepository;
import bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel;
import bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel_HiltModules;
import bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.auth.phone.data.FakePhoneLoginRepository;
import bralatix.shequ.feature.auth.phone.data.PhoneLoginRepository;
import bralatix.shequ.feature.auth.phone.data.local.LocalPhoneIdentityReader;
import bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel;
import bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel_HiltModules;
import bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.auth.register.data.FakeRegisterRepository;
import bralatix.shequ.feature.auth.register.data.RegisterRepository;
import bralatix.shequ.feature.auth.register.presentation.RegisterViewModel;
import bralatix.shequ.feature.auth.register.presentation.RegisterViewModel_HiltModules;
import bralatix.shequ.feature.auth.register.presentation.RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.auth.register.presentation.RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.benefits.data.BenefitsPrimaryRepository;
import bralatix.shequ.feature.home.benefits.data.BenefitsPrivacyPolicyRepository;
import bralatix.shequ.feature.home.benefits.data.BenefitsSecondaryRepository;
import bralatix.shequ.feature.home.benefits.data.FakeBenefitsPrimaryRepository;
import bralatix.shequ.feature.home.benefits.data.FakeBenefitsPrivacyPolicyRepository;
import bralatix.shequ.feature.home.benefits.data.FakeBenefitsSecondaryRepository;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryViewModel;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryViewModel_HiltModules;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyViewModel;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyViewModel_HiltModules;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryViewModel;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryViewModel_HiltModules;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.comment.data.CommentEditorRepository;
import bralatix.shequ.feature.home.comment.data.CommentListExpandedRepository;
import bralatix.shequ.feature.home.comment.data.FakeCommentEditorRepository;
import bralatix.shequ.feature.home.comment.data.FakeCommentListExpandedRepository;
import bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel;
import bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel_HiltModules;
import bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel;
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel_HiltModules;
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel;
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel_HiltModules;
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.episode.data.EpisodeSelectionRepository;
import bralatix.shequ.feature.home.episode.data.RemoteEpisodeSelectionRepository;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionBottomSheetFragment;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionPopupActivity;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel_HiltModules;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.favorite.data.AddToFavoritesRepository;
import bralatix.shequ.feature.home.favorite.data.FakeAddToFavoritesRepository;
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel;
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel_HiltModules;
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationExpandedRepository;
import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationRepository;
import bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationExpandedRepository;
import bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationRepository;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel_HiltModules;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel_HiltModules;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.share.data.FakeShareSheetRepository;
import bralatix.shequ.feature.home.share.data.ShareSheetRepository;
import bralatix.shequ.feature.home.share.presentation.ShareSheetViewModel;
import bralatix.shequ.feature.home.share.presentation.ShareSheetViewModel_HiltModules;
import bralatix.shequ.feature.home.share.presentation.ShareSheetViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.share.presentation.ShareSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.home.swipe.data.FakePlaybackSpeedRepository;
import bralatix.shequ.feature.home.swipe.data.PlaybackSpeedRepository;
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel;
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel_HiltModules;
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.onboarding.data.FakeOnboardingRepository;
import bralatix.shequ.feature.onboarding.data.OnboardingRepository;
import bralatix.shequ.feature.onboarding.presentation.OnboardingViewModel;
import bralatix.shequ.feature.onboarding.presentation.OnboardingViewModel_HiltModules;
import bralatix.shequ.feature.onboarding.presentation.OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.onboarding.presentation.OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.pangle.presentation.PangleCenterViewModel;
import bralatix.shequ.feature.pangle.presentation.PangleCenterViewModel_HiltModules;
import bralatix.shequ.feature.pangle.presentation.PangleCenterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.pangle.presentation.PangleCenterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.pangle.presentation.PangleDramaPlayerActivity;
import bralatix.shequ.feature.pangle.presentation.PangleDramaPlayerActivity_MembersInjector;
import bralatix.shequ.feature.playlet.data.repository.RemotePlayletInteractionRepository;
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository;
import bralatix.shequ.feature.profile.presentation.FansTaskCompletionViewModel;
import bralatix.shequ.feature.profile.presentation.FansTaskCompletionViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.FansTaskCompletionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.FansTaskCompletionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileMessageDetailViewModel;
import bralatix.shequ.feature.profile.presentation.ProfileMessageDetailViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.ProfileMessageDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileMessageDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileMessageListViewModel;
import bralatix.shequ.feature.profile.presentation.ProfileMessageListViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.ProfileMessageListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileMessageListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideViewModel;
import bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileViewModel;
import bralatix.shequ.feature.profile.presentation.ProfileViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel;
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.search.filter.data.RemoteFilterRepository;
import bralatix.shequ.feature.search.filter.presentation.FilterViewModel;
import bralatix.shequ.feature.search.filter.presentation.FilterViewModel_HiltModules;
import bralatix.shequ.feature.search.filter.presentation.FilterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.search.filter.presentation.FilterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.search.result.data.RemoteSearchResultRepository;
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel;
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel_HiltModules;
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.search.tips.data.FakeHotRankingTipsRepository;
import bralatix.shequ.feature.search.tips.data.HotRankingTipsRepository;
import bralatix.shequ.feature.search.tips.presentation.HotRankingTipsViewModel;
import bralatix.shequ.feature.search.tips.presentation.HotRankingTipsViewModel_HiltModules;
import bralatix.shequ.feature.search.tips.presentation.HotRankingTipsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.search.tips.presentation.HotRankingTipsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.theater.home.data.RemoteTheaterHomeRepository;
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel;
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel_HiltModules;
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.theater.newreleases.data.RemoteTheaterNewReleasesRepository;
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel;
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel_HiltModules;
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.theater.ranking.data.RemoteTheaterRankingRepository;
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel;
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel_HiltModules;
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import bralatix.shequ.feature.theater.swipe.data.RemoteTheaterSwipeInteractionRepository;
import bralatix.shequ.feature.theater.swipe.presentation.TheaterSwipeInteractionViewModel;
import bralatix.shequ.feature.theater.swipe.presentation.TheaterSwipeInteractionViewModel_HiltModules;
import bralatix.shequ.feature.theater.swipe.presentation.TheaterSwipeInteractionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import bralatix.shequ.feature.theater.swipe.presentation.TheaterSwipeInteractionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Only the static builder() entry point and the nested implementation classes are used; the outer
 * class holds no state of its own.
 */
public final class DaggerHappyCommunityApp_HiltComponents_SingletonC {
  /**
   * The private constructor means the outer class is never instantiated; every graph starts from
   * builder().
   */
  private DaggerHappyCommunityApp_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a fresh Builder, and every build() from it creates a separate SingletonCImpl
   * with its own cached singletons, so two graphs would not share instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the singleton component needs. build() refuses to run until that
   * module has been supplied.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called. build() checks for that.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on a null module, so a null fails
     * here rather than later inside a provider. The builder is returned so calls can be chained.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Returns the component as its abstract SingletonC type, so callers only see the entry points
     * declared there.
     */
    public HappyCommunityApp_HiltComponents.SingletonC build() {
      // If applicationContextModule(...) was never called, this fails with an
      // IllegalStateException that names ApplicationContextModule, before any provider is created.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * A component whose lifetime is the life of the application.
   */
  private static final class SingletonCImpl extends HappyCommunityApp_HiltComponents.SingletonC {
    /**
     * Kept for the component's whole life because several cases ask it for the application Context
     * on every get, rather than caching the Context in a field.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * A self-reference handed to every SwitchingProvider so the switch can reach the sibling
     * provider fields. Those fields are read at get() time, not at construction.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * All provider fields below start as null and are assigned only inside the initialize methods
     * run by the constructor; they are package-private so the nested SwitchingProvider can read
     * them.
     */
    Provider<FirstLaunchPrefs> firstLaunchPrefsProvider;

    /**
     * Cached Json instance (id 4). It is used only as an input when the Retrofit instance is
     * built.
     */
    Provider<Json> provideJsonProvider;

    /**
     * Cached session store (id 7). One instance is passed to the network interceptor, every remote
     * repository and several ViewModels, so they all read and write the same session state.
     */
    Provider<AuthSessionStore> authSessionStoreProvider;

    /**
     * Cached interceptor (id 6). It is built from the shared session store and is the only input
     * of the OkHttpClient provider.
     */
    Provider<AuthExpirationInterceptor> authExpirationInterceptorProvider;

    /**
     * Cached OkHttpClient (id 5). Because of DoubleCheck there is one client, and one connection
     * setup, for the life of the component.
     */
    Provider<OkHttpClient> provideOkHttpClientProvider;

    Provider<Retrofit> provideRetrofitProvider;

    /**
     * Cached API interface (id 2), created from the single Retrofit instance. It is shared by
     * every repository and ViewModel that takes a HappyCommunityApi.
     */
    Provider<HappyCommunityApi> provideHappyCommunityApiProvider;

    Provider<OnlineTimeReporter> onlineTimeReporterProvider;

    Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider;

    /**
     * Cached in-memory cache (id 10). Because it is a singleton, the welfare status repository and
     * anything else that later takes this cache see the same stored values.
     */
    Provider<WelfareStatusMemoryCache> welfareStatusMemoryCacheProvider;

    Provider<WelfareStatusRepository> welfareStatusRepositoryProvider;

    Provider<AuthRemoteRepository> authRemoteRepositoryProvider;

    Provider<SigmobRewardCloseReportRepository> sigmobRewardCloseReportRepositoryProvider;

    Provider<SigmobRewardCloseReporter> sigmobRewardCloseReporterProvider;

    Provider<AliyunOneTapLoginManager> aliyunOneTapLoginManagerProvider;

    Provider<RemotePlayletInteractionRepository> remotePlayletInteractionRepositoryProvider;

    /**
     * Unscoped: each get() on this field constructs a new FakeAddToFavoritesRepository. The
     * codebase reads it only through the DoubleCheck wrapper in the next field, which is why only
     * one instance ends up in use.
     */
    Provider<FakeAddToFavoritesRepository> fakeAddToFavoritesRepositoryProvider;

    /**
     * Interface-typed, cached view of the field above. Every consumer that asks for
     * AddToFavoritesRepository receives the same single instance.
     */
    Provider<AddToFavoritesRepository> bindAddToFavoritesRepositoryProvider;

    Provider<FakeAlternatePhoneLoginRepository> fakeAlternatePhoneLoginRepositoryProvider;

    /**
     * Numbered suffixes (bindRepositoryProvider, bindRepositoryProvider2, bindRepositoryProvider3)
     * tell apart three bindings with the same base name. They serve the alternate phone login, OTP
     * and register repositories respectively.
     */
    Provider<AlternatePhoneLoginRepository> bindRepositoryProvider;

    Provider<RemoteArticleDetailRepository> remoteArticleDetailRepositoryProvider;

    Provider<RemoteArticleListRepository> remoteArticleListRepositoryProvider;

    Provider<FakeBenefitsPrimaryRepository> fakeBenefitsPrimaryRepositoryProvider;

    Provider<BenefitsPrimaryRepository> bindBenefitsPrimaryRepositoryProvider;

    Provider<FakeBenefitsPrivacyPolicyRepository> fakeBenefitsPrivacyPolicyRepositoryProvider;

    Provider<BenefitsPrivacyPolicyRepository> bindBenefitsPrivacyPolicyRepositoryProvider;

    Provider<FakeBenefitsSecondaryRepository> fakeBenefitsSecondaryRepositoryProvider;

    Provider<BenefitsSecondaryRepository> bindBenefitsSecondaryRepositoryProvider;

    Provider<FakeCommentEditorRepository> fakeCommentEditorRepositoryProvider;

    Provider<CommentEditorRepository> bindCommentEditorRepositoryProvider;

    Provider<FakeCommentListExpandedRepository> fakeCommentListExpandedRepositoryProvider;

    Provider<CommentListExpandedRepository> bindCommentListExpandedRepositoryProvider;

    Provider<RemoteEpisodeSelectionRepository> remoteEpisodeSelectionRepositoryProvider;

    Provider<EpisodeSelectionRepository> bindEpisodeSelectionRepositoryProvider;

    /**
     * Unlike the interface-typed bindings, this concrete repository is cached directly and handed
     * to its ViewModel under its own class type.
     */
    Provider<RemoteFilterRepository> remoteFilterRepositoryProvider;

    Provider<RemoteHomeRecommendationExpandedRepository> remoteHomeRecommendationExpandedRepositoryProvider;

    Provider<HomeRecommendationExpandedRepository> bindHomeRecommendationExpandedRepositoryProvider;

    Provider<RemoteHomeRecommendationRepository> remoteHomeRecommendationRepositoryProvider;

    Provider<HomeRecommendationRepository> bindHomeRecommendationRepositoryProvider;

    Provider<FakeHotRankingTipsRepository> fakeHotRankingTipsRepositoryProvider;

    Provider<HotRankingTipsRepository> bindHotRankingTipsRepositoryProvider;

    Provider<FakeOnboardingRepository> fakeOnboardingRepositoryProvider;

    Provider<OnboardingRepository> bindOnboardingRepositoryProvider;

    Provider<FakeOtpVerificationRepository> fakeOtpVerificationRepositoryProvider;

    Provider<OtpVerificationRepository> bindRepositoryProvider2;

    Provider<FakePhoneLoginRepository> fakePhoneLoginRepositoryProvider;

    Provider<PhoneLoginRepository> bindPhoneLoginRepositoryProvider;

    Provider<FakePlaybackSpeedRepository> fakePlaybackSpeedRepositoryProvider;

    Provider<PlaybackSpeedRepository> bindPlaybackSpeedRepositoryProvider;

    Provider<FakeRegisterRepository> fakeRegisterRepositoryProvider;

    Provider<RegisterRepository> bindRepositoryProvider3;

    Provider<RemoteSearchResultRepository> remoteSearchResultRepositoryProvider;

    Provider<FakeShareSheetRepository> fakeShareSheetRepositoryProvider;

    Provider<ShareSheetRepository> bindShareSheetRepositoryProvider;

    Provider<RemoteTheaterHomeRepository> remoteTheaterHomeRepositoryProvider;

    Provider<RemoteTheaterNewReleasesRepository> remoteTheaterNewReleasesRepositoryProvider;

    Provider<RemoteTheaterRankingRepository> remoteTheaterRankingRepositoryProvider;

    Provider<RemoteTheaterSwipeInteractionRepository> remoteTheaterSwipeInteractionRepositoryProvider;

    /**
     * The constructor keeps the module first, then fills in every provider field. Nothing can call
     * get() before all three initialize steps finish, because the component is not returned from
     * build() until then.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The three initialize calls must all run, and in this order, because initialize2 and
      // initialize3 wrap providers that the previous step created. For example, initialize2 wraps
      // fakeBenefitsPrivacyPolicyRepositoryProvider, which is set at the end of initialize.
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    /**
     * Unscoped: each call builds a new reader over the application Context. Its only caller is
     * case 32, and that case sits behind the cached bindPhoneLoginRepositoryProvider, so in
     * practice one reader is created through that path.
     */
    LocalPhoneIdentityReader localPhoneIdentityReader() {
      return new LocalPhoneIdentityReader(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Each DoubleCheck wraps a SwitchingProvider and memoizes the first result, so later get()
      // calls return that same object, even from different threads. The id numbers follow the
      // switch cases, not the order of the fields.
      this.firstLaunchPrefsProvider = DoubleCheck.provider(new SwitchingProvider<FirstLaunchPrefs>(singletonCImpl, 0));
      // Assignment order here does not have to follow the dependency order. For example, Json (id
      // 4) is assigned before the session store (id 7), yet Retrofit (id 3) reads both fields only
      // when first asked, by which time every field is set.
      this.provideJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 4));
      this.authSessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<AuthSessionStore>(singletonCImpl, 7));
      this.authExpirationInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<AuthExpirationInterceptor>(singletonCImpl, 6));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 5));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 3));
      // The API provider (id 2) is the top of the network chain. Its first get() builds Retrofit
      // (3), which needs Json (4) and OkHttpClient (5); the client needs the interceptor (6), and
      // the interceptor needs the session store (7).
      this.provideHappyCommunityApiProvider = DoubleCheck.provider(new SwitchingProvider<HappyCommunityApi>(singletonCImpl, 2));
      this.onlineTimeReporterProvider = DoubleCheck.provider(new SwitchingProvider<OnlineTimeReporter>(singletonCImpl, 1));
      this.profileRemoteRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProfileRemoteRepository>(singletonCImpl, 8));
      this.welfareStatusMemoryCacheProvider = DoubleCheck.provider(new SwitchingProvider<WelfareStatusMemoryCache>(singletonCImpl, 10));
      // The welfare status repository (id 9) needs the cache (id 10), which is assigned one line
      // earlier. Only the switch ids link them, so swapping these two lines would change nothing.
      this.welfareStatusRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WelfareStatusRepository>(singletonCImpl, 9));
      this.authRemoteRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRemoteRepository>(singletonCImpl, 11));
      this.sigmobRewardCloseReportRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SigmobRewardCloseReportRepository>(singletonCImpl, 13));
      // Case 12 takes its repository from the cached provider at id 13. Both are singletons, so
      // the reporter holds the one shared repository instance.
      this.sigmobRewardCloseReporterProvider = DoubleCheck.provider(new SwitchingProvider<SigmobRewardCloseReporter>(singletonCImpl, 12));
      this.aliyunOneTapLoginManagerProvider = DoubleCheck.provider(new SwitchingProvider<AliyunOneTapLoginManager>(singletonCImpl, 14));
      this.remotePlayletInteractionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemotePlayletInteractionRepository>(singletonCImpl, 15));
      // The raw SwitchingProvider is kept in its own field so the next line can wrap it. The
      // diamond infers SwitchingProvider<FakeAddToFavoritesRepository> from the field type.
      this.fakeAddToFavoritesRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 16);
      // The raw (Provider) cast is needed because generics are invariant:
      // Provider<FakeAddToFavoritesRepository> is not a Provider<AddToFavoritesRepository>. The
      // cast assumes that case 16 returns an object implementing the interface.
      this.bindAddToFavoritesRepositoryProvider = DoubleCheck.provider((Provider) fakeAddToFavoritesRepositoryProvider);
      this.fakeAlternatePhoneLoginRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 17);
      this.bindRepositoryProvider = DoubleCheck.provider((Provider) fakeAlternatePhoneLoginRepositoryProvider);
      this.remoteArticleDetailRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteArticleDetailRepository>(singletonCImpl, 18));
      this.remoteArticleListRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteArticleListRepository>(singletonCImpl, 19));
      // The same unscoped-then-cached pattern repeats for each repository bound to an interface.
      // fakeBenefitsPrivacyPolicyRepositoryProvider, created at the end of this method, is only
      // wrapped at the start of initialize2.
      this.fakeBenefitsPrimaryRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 20);
      this.bindBenefitsPrimaryRepositoryProvider = DoubleCheck.provider((Provider) fakeBenefitsPrimaryRepositoryProvider);
      this.fakeBenefitsPrivacyPolicyRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 21);
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      // Relies on initialize having already set fakeBenefitsPrivacyPolicyRepositoryProvider.
      // Wrapping a null provider here would leave the binding unusable.
      this.bindBenefitsPrivacyPolicyRepositoryProvider = DoubleCheck.provider((Provider) fakeBenefitsPrivacyPolicyRepositoryProvider);
      this.fakeBenefitsSecondaryRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 22);
      this.bindBenefitsSecondaryRepositoryProvider = DoubleCheck.provider((Provider) fakeBenefitsSecondaryRepositoryProvider);
      this.fakeCommentEditorRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 23);
      this.bindCommentEditorRepositoryProvider = DoubleCheck.provider((Provider) fakeCommentEditorRepositoryProvider);
      this.fakeCommentListExpandedRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 24);
      this.bindCommentListExpandedRepositoryProvider = DoubleCheck.provider((Provider) fakeCommentListExpandedRepositoryProvider);
      // This binding uses a Remote implementation rather than a Fake one. Its case (25) builds the
      // repository from the application Context rather than from the shared API client.
      this.remoteEpisodeSelectionRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 25);
      this.bindEpisodeSelectionRepositoryProvider = DoubleCheck.provider((Provider) remoteEpisodeSelectionRepositoryProvider);
      // Cached directly by concrete type, with no interface wrapper, in the same way as the
      // article and theater repositories.
      this.remoteFilterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteFilterRepository>(singletonCImpl, 26));
      this.remoteHomeRecommendationExpandedRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 27);
      this.bindHomeRecommendationExpandedRepositoryProvider = DoubleCheck.provider((Provider) remoteHomeRecommendationExpandedRepositoryProvider);
      this.remoteHomeRecommendationRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 28);
      this.bindHomeRecommendationRepositoryProvider = DoubleCheck.provider((Provider) remoteHomeRecommendationRepositoryProvider);
      this.fakeHotRankingTipsRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 29);
      this.bindHotRankingTipsRepositoryProvider = DoubleCheck.provider((Provider) fakeHotRankingTipsRepositoryProvider);
      this.fakeOnboardingRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 30);
      this.bindOnboardingRepositoryProvider = DoubleCheck.provider((Provider) fakeOnboardingRepositoryProvider);
      this.fakeOtpVerificationRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 31);
      this.bindRepositoryProvider2 = DoubleCheck.provider((Provider) fakeOtpVerificationRepositoryProvider);
      this.fakePhoneLoginRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 32);
      this.bindPhoneLoginRepositoryProvider = DoubleCheck.provider((Provider) fakePhoneLoginRepositoryProvider);
      this.fakePlaybackSpeedRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 33);
      this.bindPlaybackSpeedRepositoryProvider = DoubleCheck.provider((Provider) fakePlaybackSpeedRepositoryProvider);
      // Only the unscoped register provider is created here. Its cached interface view,
      // bindRepositoryProvider3, is created in initialize3.
      this.fakeRegisterRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 34);
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      // Completes the register binding started at the end of initialize2, so initialize3 must not
      // run before initialize2.
      this.bindRepositoryProvider3 = DoubleCheck.provider((Provider) fakeRegisterRepositoryProvider);
      // The last five concrete repositories (ids 35 to 40) are each wrapped directly in
      // DoubleCheck. This takes the singleton's switch ids up to 40.
      this.remoteSearchResultRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteSearchResultRepository>(singletonCImpl, 35));
      this.fakeShareSheetRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 36);
      this.bindShareSheetRepositoryProvider = DoubleCheck.provider((Provider) fakeShareSheetRepositoryProvider);
      this.remoteTheaterHomeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteTheaterHomeRepository>(singletonCImpl, 37));
      this.remoteTheaterNewReleasesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteTheaterNewReleasesRepository>(singletonCImpl, 38));
      this.remoteTheaterRankingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteTheaterRankingRepository>(singletonCImpl, 39));
      this.remoteTheaterSwipeInteractionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteTheaterSwipeInteractionRepository>(singletonCImpl, 40));
    }

    /**
     * Called by the application class to fill in its injected members. It delegates to
     * injectHappyCommunityApp2 and drops that method's return value.
     */
    @Override
    public void injectHappyCommunityApp(HappyCommunityApp happyCommunityApp) {
      injectHappyCommunityApp2(happyCommunityApp);
    }

    /**
     * Returns an empty set, so this component contributes no value for the fragment getContext
     * setting and the library's default behaviour applies.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Each call creates a new builder bound to this singleton. Every retained-activity component
     * made from it shares the singleton's cached objects but holds its own lifecycle.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * A new builder per call. Service components made from it can reach only what the singleton
     * holds.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Each call returns the same cached session store that the network interceptor and the
     * repositories receive.
     */
    @Override
    public AuthSessionStore authSessionStore() {
      return authSessionStoreProvider.get();
    }

    /**
     * Each call returns the one cached AuthRemoteRepository, built on first use from the shared
     * API and the shared session store.
     */
    @Override
    public AuthRemoteRepository authRemoteRepository() {
      return authRemoteRepositoryProvider.get();
    }

    @Override
    public SigmobRewardCloseReporter sigmobRewardCloseReporter() {
      return sigmobRewardCloseReporterProvider.get();
    }

    @Override
    public AliyunOneTapLoginManager aliyunOneTapLoginManager() {
      return aliyunOneTapLoginManagerProvider.get();
    }

    /**
     * The first call here triggers construction of the whole network chain (API, Retrofit, Json,
     * OkHttpClient, interceptor, session store); later calls return the cached API instance.
     */
    @Override
    public HappyCommunityApi api() {
      return provideHappyCommunityApiProvider.get();
    }

    /**
     * Sets four members on the application object, using the cached singletons, and returns the
     * same instance.
     */
    private HappyCommunityApp injectHappyCommunityApp2(HappyCommunityApp instance) {
      // Building FirstLaunchPrefs needs only the application Context, so this step does not touch
      // the network chain.
      HappyCommunityApp_MembersInjector.injectFirstLaunchPrefs(instance, firstLaunchPrefsProvider.get());
      // The first get() on the online time reporter (case 1) forces the API and session store
      // singletons to be built, so the network stack is in place once the application has been
      // injected.
      HappyCommunityApp_MembersInjector.injectOnlineTimeReporter(instance, onlineTimeReporterProvider.get());
      // Case 8 reuses the API and session store that the previous line cached; nothing new is
      // built for them.
      HappyCommunityApp_MembersInjector.injectProfileRemoteRepository(instance, profileRemoteRepositoryProvider.get());
      // This builds the welfare status cache and repository (ids 10 and 9) if they do not already
      // exist; the repository shares the API and session store cached above.
      HappyCommunityApp_MembersInjector.injectWelfareStatusRepository(instance, welfareStatusRepositoryProvider.get());
      return instance;
    }

    /**
     * One class stands in for every singleton binding: each instance carries an id, and get()
     * switches on it to construct the matching object.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Must match one of the cases 0 to 40 in get(); any other value reaches the default branch
       * and throws.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds a new object on every call. Sharing comes only from the DoubleCheck
        // wrappers around these providers. Dependencies are fetched through the component's
        // provider fields, so a dependency that is itself cached is reused.
        switch (id) {
          case 0: // bralatix.shequ.core.prefs.FirstLaunchPrefs 
          // The Context is requested from the module each time, not stored. Cases 7, 14, 25 and 37
          // follow the same pattern.
          return (T) new FirstLaunchPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // bralatix.shequ.core.content.OnlineTimeReporter 
          // Needs both the API and the session store. Because those fields are DoubleCheck
          // wrappers, asking for them here builds them once and shares them with every later case.
          return (T) new OnlineTimeReporter(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

          case 2: // bralatix.shequ.core.network.api.HappyCommunityApi 
          // Asks the network module to build the API from the cached Retrofit instance; reaching
          // Retrofit recursively builds cases 3 to 7 the first time.
          return (T) NetworkModule_ProvideHappyCommunityApiFactory.provideHappyCommunityApi(singletonCImpl.provideRetrofitProvider.get());

          case 3: // retrofit2.Retrofit 
          // Retrofit is built from two inputs: the Json serializer (case 4) and the HTTP client
          // (case 5).
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideJsonProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

          case 4: // kotlinx.serialization.json.Json 
          // The only network piece with no inputs, so it ends one branch of the chain.
          return (T) NetworkModule_ProvideJsonFactory.provideJson();

          case 5: // okhttp3.OkHttpClient 
          // The client's only dependency is the interceptor. This ties every HTTP request made
          // through the API to the shared session store.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.authExpirationInterceptorProvider.get());

          case 6: // bralatix.shequ.core.network.AuthExpirationInterceptor 
          // The interceptor and all repositories receive the same session store instance, so a
          // session change made through one is seen by the others.
          return (T) new AuthExpirationInterceptor(singletonCImpl.authSessionStoreProvider.get());

          case 7: // bralatix.shequ.core.auth.AuthSessionStore 
          // Ends the deepest branch of the chain: API, then Retrofit, then OkHttpClient, then the
          // interceptor, then this store, which needs only the Context.
          return (T) new AuthSessionStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // bralatix.shequ.feature.profile.data.ProfileRemoteRepository 
          return (T) new ProfileRemoteRepository(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

          case 9: // bralatix.shequ.core.content.WelfareStatusRepository 
          // Takes three singletons. The cache in the third argument is the same object that
          // welfareStatusMemoryCacheProvider gives to anyone else.
          return (T) new WelfareStatusRepository(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get(), singletonCImpl.welfareStatusMemoryCacheProvider.get());

          case 10: // bralatix.shequ.core.content.WelfareStatusMemoryCache 
          // Built with no arguments. Its single shared instance comes from the DoubleCheck at
          // welfareStatusMemoryCacheProvider.
          return (T) new WelfareStatusMemoryCache();

          case 11: // bralatix.shequ.core.auth.data.AuthRemoteRepository 
          return (T) new AuthRemoteRepository(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

          case 12: // bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReporter 
          // Depends on case 13 through its cached provider, so this object and any other holder of
          // that repository share one instance.
          return (T) new SigmobRewardCloseReporter(singletonCImpl.sigmobRewardCloseReportRepositoryProvider.get());

          case 13: // bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportRepository 
          return (T) new SigmobRewardCloseReportRepository(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

          case 14: // bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginManager 
          return (T) new AliyunOneTapLoginManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 15: // bralatix.shequ.feature.playlet.data.repository.RemotePlayletInteractionRepository 
          return (T) new RemotePlayletInteractionRepository(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

          case 16: // bralatix.shequ.feature.home.favorite.data.FakeAddToFavoritesRepository 
          // No-argument repositories such as this one and cases 17 and 20 to 24 are reached only
          // through their interface-typed cached fields.
          return (T) new FakeAddToFavoritesRepository();

          case 17: // bralatix.shequ.feature.auth.alternate.data.FakeAlternatePhoneLoginRepository 
          return (T) new FakeAlternatePhoneLoginRepository();

          case 18: // bralatix.shequ.feature.article.detail.data.RemoteArticleDetailRepository 
          return (T) new RemoteArticleDetailRepository(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

          case 19: // bralatix.shequ.feature.article.list.data.RemoteArticleListRepository 
          return (T) new RemoteArticleListRepository(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

          case 20: // bralatix.shequ.feature.home.benefits.data.FakeBenefitsPrimaryRepository 
          return (T) new FakeBenefitsPrimaryRepository();

          case 21: // bralatix.shequ.feature.home.benefits.data.FakeBenefitsPrivacyPolicyRepository 
          return (T) new FakeBenefitsPrivacyPolicyRepository();

          case 22: // bralatix.shequ.feature.home.benefits.data.FakeBenefitsSecondaryRepository 
          return (T) new FakeBenefitsSecondaryRepository();

          case 23: // bralatix.shequ.feature.home.comment.data.FakeCommentEditorRepository 
          return (T) new FakeCommentEditorRepository();

          case 24: // bralatix.shequ.feature.home.comment.data.FakeCommentListExpandedRepository 
          return (T) new FakeCommentListExpandedRepository();

          case 25: // bralatix.shequ.feature.home.episode.data.RemoteEpisodeSelectionRepository 
          // Unlike most Remote repositories here, this one is built from the Context and not from
          // the API client.
          return (T) new RemoteEpisodeSelectionRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 26: // bralatix.shequ.feature.search.filter.data.RemoteFilterRepository 
          // Cases 26 to 28, 35 and 38 to 40 construct their Remote repositories without arguments;
          // none of them receives the shared API or session store from this component.
          return (T) new RemoteFilterRepository();

          case 27: // bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationExpandedRepository 
          return (T) new RemoteHomeRecommendationExpandedRepository();

          case 28: // bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationRepository 
          return (T) new RemoteHomeRecommendationRepository();

          case 29: // bralatix.shequ.feature.search.tips.data.FakeHotRankingTipsRepository 
          return (T) new FakeHotRankingTipsRepository();

          case 30: // bralatix.shequ.feature.onboarding.data.FakeOnboardingRepository 
          return (T) new FakeOnboardingRepository();

          case 31: // bralatix.shequ.feature.auth.otp.data.FakeOtpVerificationRepository 
          return (T) new FakeOtpVerificationRepository();

          case 32: // bralatix.shequ.feature.auth.phone.data.FakePhoneLoginRepository 
          // The only case that calls the component's unscoped helper, so the phone login
          // repository gets a new LocalPhoneIdentityReader whenever this case runs.
          return (T) new FakePhoneLoginRepository(singletonCImpl.localPhoneIdentityReader());

          case 33: // bralatix.shequ.feature.home.swipe.data.FakePlaybackSpeedRepository 
          return (T) new FakePlaybackSpeedRepository();

          case 34: // bralatix.shequ.feature.auth.register.data.FakeRegisterRepository 
          return (T) new FakeRegisterRepository();

          case 35: // bralatix.shequ.feature.search.result.data.RemoteSearchResultRepository 
          return (T) new RemoteSearchResultRepository();

          case 36: // bralatix.shequ.feature.home.share.data.FakeShareSheetRepository 
          return (T) new FakeShareSheetRepository();

          case 37: // bralatix.shequ.feature.theater.home.data.RemoteTheaterHomeRepository 
          return (T) new RemoteTheaterHomeRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 38: // bralatix.shequ.feature.theater.newreleases.data.RemoteTheaterNewReleasesRepository 
          return (T) new RemoteTheaterNewReleasesRepository();

          case 39: // bralatix.shequ.feature.theater.ranking.data.RemoteTheaterRankingRepository 
          return (T) new RemoteTheaterRankingRepository();

          case 40: // bralatix.shequ.feature.theater.swipe.data.RemoteTheaterSwipeInteractionRepository 
          return (T) new RemoteTheaterSwipeInteractionRepository();

          // Reached only if a SwitchingProvider is created with an id that has no case. The
          // AssertionError carries the bad id. A new binding needs both a new case and a matching
          // id where its field is assigned.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builds the retained-activity component. It requires a SavedStateHandleHolder before build()
   * will succeed.
   */
  private static final class ActivityRetainedCBuilder implements HappyCommunityApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails here with a NullPointerException. The builder is returned for
      // chaining.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public HappyCommunityApp_HiltComponents.ActivityRetainedC build() {
      // Throws an IllegalStateException naming SavedStateHandleHolder if the holder was never set.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * A component whose lifetime is the life of the activity retained.
   */
  private static final class ActivityRetainedCImpl extends HappyCommunityApp_HiltComponents.ActivityRetainedC {
    /**
     * Parent reference used to hand singleton providers down to activity components and their
     * ViewModel builders.
     */
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Assigned in initialize. DoubleCheck makes it cached per ActivityRetainedCImpl instance, not
     * across the whole app, so each retained component has exactly one lifecycle object.
     */
    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * The holder parameter is passed to initialize but not stored in a field.
     */
    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Uses id 0 of this component's own SwitchingProvider, which is a separate id space from the
      // singleton's ids.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Each call creates a builder tied to both this retained component and the singleton, so
     * activity components can reach singleton providers through those two parents.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Returns the same lifecycle object on every call within this component, because of the
     * DoubleCheck wrapper.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch scheme as the singleton's provider, but with just one case. It keeps
     * references to both parent components.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The lifecycle is built by the library module with no inputs taken from this component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builds an activity component. It carries both parents so the built component can reach
   * singleton providers and create ViewModel builders.
   */
  private static final class ActivityCBuilder implements HappyCommunityApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity fails here with a NullPointerException.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public HappyCommunityApp_HiltComponents.ActivityC build() {
      // Throws an IllegalStateException naming Activity if activity(...) was not called before
      // build().
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * A component whose lifetime is the life of the activity.
   */
  private static final class ActivityCImpl extends HappyCommunityApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    /**
     * The activity parameter is not stored. The component keeps only its parents, since none of
     * its bindings need the activity itself.
     */
    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Delegates to injectMainActivity2, which sets the activity's one injected member.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * The body is empty, so calling it sets nothing on the popup activity.
     */
    @Override
    public void injectEpisodeSelectionPopupActivity(
        EpisodeSelectionPopupActivity episodeSelectionPopupActivity) {
    }

    /**
     * Delegates to injectPangleDramaPlayerActivity2, which passes in the cached interaction
     * repository.
     */
    @Override
    public void injectPangleDramaPlayerActivity(
        PangleDramaPlayerActivity pangleDramaPlayerActivity) {
      injectPangleDramaPlayerActivity2(pangleDramaPlayerActivity);
    }

    /**
     * Each call builds a new factory-factory from the current key map and a fresh
     * ViewModelCBuilder. The factory uses the keys to decide which classes it serves, and the
     * builder to create a ViewModel component for each new ViewModel.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Builds the key map anew on every call. The map marks the 33 ViewModel classes this
     * activity's factory can create, and each value is whatever the matching KeyModule.provide()
     * returns.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // MapBuilder is sized for exactly 33 entries, one per ViewModel. LazyClassKeyMap stores
      // class names as strings and matches a Class key by its name, so the ViewModel classes need
      // not be loaded when the map is built. Adding a ViewModel means adding a put here, a put in
      // getHiltViewModelMap, and a provider case.
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(33).put(AddToFavoritesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AddToFavoritesViewModel_HiltModules.KeyModule.provide()).put(AlternatePhoneLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AlternatePhoneLoginViewModel_HiltModules.KeyModule.provide()).put(ArticleDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ArticleDetailViewModel_HiltModules.KeyModule.provide()).put(ArticleListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ArticleListViewModel_HiltModules.KeyModule.provide()).put(BenefitsPrimaryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BenefitsPrimaryViewModel_HiltModules.KeyModule.provide()).put(BenefitsPrivacyPolicyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BenefitsPrivacyPolicyViewModel_HiltModules.KeyModule.provide()).put(BenefitsSecondaryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BenefitsSecondaryViewModel_HiltModules.KeyModule.provide()).put(CommentEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommentEditorViewModel_HiltModules.KeyModule.provide()).put(CommentListCollapsedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommentListCollapsedViewModel_HiltModules.KeyModule.provide()).put(CommentListExpandedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommentListExpandedViewModel_HiltModules.KeyModule.provide()).put(EpisodeSelectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EpisodeSelectionViewModel_HiltModules.KeyModule.provide()).put(FansTaskCompletionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FansTaskCompletionViewModel_HiltModules.KeyModule.provide()).put(FavorListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FavorListViewModel_HiltModules.KeyModule.provide()).put(FilterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FilterViewModel_HiltModules.KeyModule.provide()).put(HomeRecommendationExpandedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeRecommendationExpandedViewModel_HiltModules.KeyModule.provide()).put(HomeRecommendationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeRecommendationViewModel_HiltModules.KeyModule.provide()).put(HotRankingTipsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HotRankingTipsViewModel_HiltModules.KeyModule.provide()).put(OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnboardingViewModel_HiltModules.KeyModule.provide()).put(OtpVerificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OtpVerificationViewModel_HiltModules.KeyModule.provide()).put(PangleCenterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PangleCenterViewModel_HiltModules.KeyModule.provide()).put(PhoneLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PhoneLoginViewModel_HiltModules.KeyModule.provide()).put(PlaybackSpeedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlaybackSpeedViewModel_HiltModules.KeyModule.provide()).put(ProfileMessageDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileMessageDetailViewModel_HiltModules.KeyModule.provide()).put(ProfileMessageListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileMessageListViewModel_HiltModules.KeyModule.provide()).put(ProfileNewbieGuideViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileNewbieGuideViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RegisterViewModel_HiltModules.KeyModule.provide()).put(SearchResultViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchResultViewModel_HiltModules.KeyModule.provide()).put(ShareSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ShareSheetViewModel_HiltModules.KeyModule.provide()).put(TheaterHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TheaterHomeViewModel_HiltModules.KeyModule.provide()).put(TheaterNewReleasesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TheaterNewReleasesViewModel_HiltModules.KeyModule.provide()).put(TheaterRankingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TheaterRankingViewModel_HiltModules.KeyModule.provide()).put(TheaterSwipeInteractionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TheaterSwipeInteractionViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * A new builder per call. The ViewModel components it yields reach singleton providers through
     * the parent references passed in here.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The fragment builder carries this activity component, so fragments can delegate ViewModel
     * factory lookups back to it.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * View components made from this builder hang off the activity; for views inside a fragment,
     * see ViewWithFragmentCBuilder.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Fetches the cached ProfileRemoteRepository, so the activity shares the instance that the
     * application object and several ViewModels also receive.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectProfileRemoteRepository(instance, singletonCImpl.profileRemoteRepositoryProvider.get());
      return instance;
    }

    /**
     * Gets the interaction repository from case 15, the same cached instance that several
     * ViewModels receive.
     */
    private PangleDramaPlayerActivity injectPangleDramaPlayerActivity2(
        PangleDramaPlayerActivity instance) {
      PangleDramaPlayerActivity_MembersInjector.injectPlayletInteractionRepository(instance, singletonCImpl.remotePlayletInteractionRepositoryProvider.get());
      return instance;
    }

    /**
     * Requires a View before build(). The built component links to all three ancestor components.
     */
    private static final class ViewCBuilder implements HappyCommunityApp_HiltComponents.ViewC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private View view;

      private ViewCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
      }

      @Override
      public ViewCBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
      }

      @Override
      public HappyCommunityApp_HiltComponents.ViewC build() {
        Preconditions.checkBuilderRequirement(view, View.class);
        // Throws an IllegalStateException naming View if view(...) was not called. Otherwise it
        // builds a component that keeps the parents but not the view.
        return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
      }
    }

    /**
     * A component whose lifetime is the life of the activity and its view.
     */
    private static final class ViewCImpl extends HappyCommunityApp_HiltComponents.ViewC {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final ViewCImpl viewCImpl = this;

      /**
       * Holds only parent references. The view parameter is not stored, and this component exposes
       * no bindings of its own.
       */
      ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ActivityCImpl activityCImpl, View viewParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;


      }
    }

    /**
     * Requires a Fragment before build(), and passes the activity component along so fragment
     * lookups can delegate to it.
     */
    private static final class FragmentCBuilder implements HappyCommunityApp_HiltComponents.FragmentC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private Fragment fragment;

      private FragmentCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
      }

      @Override
      public FragmentCBuilder fragment(Fragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
      }

      @Override
      public HappyCommunityApp_HiltComponents.FragmentC build() {
        // Throws an IllegalStateException naming Fragment if fragment(...) was not called.
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
      }
    }

    /**
     * Builds the component for a view inside a fragment. It carries the fragment component in
     * addition to the three parents a plain ViewCBuilder holds.
     */
    private static final class ViewWithFragmentCBuilder implements HappyCommunityApp_HiltComponents.ViewWithFragmentC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private View view;

      private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
      }

      @Override
      public ViewWithFragmentCBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
      }

      @Override
      public HappyCommunityApp_HiltComponents.ViewWithFragmentC build() {
        Preconditions.checkBuilderRequirement(view, View.class);
        // Throws an IllegalStateException naming View if view(...) was not called, then builds the
        // component with all four parents.
        return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
      }
    }

    /**
     * A component whose lifetime is the life of the fragment and its view.
     */
    private static final class ViewWithFragmentCImpl extends HappyCommunityApp_HiltComponents.ViewWithFragmentC {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

      /**
       * Keeps all four parents but not the view. No bindings are added at this level.
       */
      ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl, View viewParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;


      }
    }

    /**
     * A component whose lifetime is the life of the fragment.
     */
    private static final class FragmentCImpl extends HappyCommunityApp_HiltComponents.FragmentC {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl = this;

      /**
       * The fragment parameter is not stored; only the three parent references are kept.
       */
      FragmentCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          Fragment fragmentParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;


      }

      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Returns the activity's factory-factory, so ViewModels requested from a fragment use the
        // same key set and the same ViewModel component path as the hosting activity.
        return activityCImpl.getHiltInternalFactoryFactory();
      }

      @Override
      public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        // Passes this fragment component as the extra parent, so a view inside the fragment can
        // still reach the fragment component.
        return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
      }

      /**
       * The body is empty, so nothing is set on the bottom sheet fragment.
       */
      @Override
      public void injectEpisodeSelectionBottomSheetFragment(
          EpisodeSelectionBottomSheetFragment episodeSelectionBottomSheetFragment) {
      }
    }

    /**
     * Requires both a SavedStateHandle and a ViewModelLifecycle; build() checks for each
     * separately.
     */
    private static final class ViewModelCBuilder implements HappyCommunityApp_HiltComponents.ViewModelC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private SavedStateHandle savedStateHandle;

      private ViewModelLifecycle viewModelLifecycle;

      private ViewModelCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
      }

      @Override
      public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
        // A null handle fails here with a NullPointerException, before any ViewModel is created.
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
      }

      @Override
      public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
        return this;
      }

      @Override
      public HappyCommunityApp_HiltComponents.ViewModelC build() {
        // Checks the handle first and then the lifecycle, so if both are missing the error names
        // SavedStateHandle.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
        return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
      }
    }

    /**
     * A component whose lifetime is the life of the ViewModel.
     */
    private static final class ViewModelCImpl extends HappyCommunityApp_HiltComponents.ViewModelC {
      /**
       * The per-ViewModel handle. Only the ViewModels in cases 18, 22 and 27 take it.
       */
      private final SavedStateHandle savedStateHandle;

      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl = this;

      /**
       * The ViewModel provider fields are unscoped, with no DoubleCheck, so each get() builds a
       * new ViewModel. Any reuse has to come from the caller, for example a ViewModelStore.
       */
      Provider<AddToFavoritesViewModel> addToFavoritesViewModelProvider;

      Provider<AlternatePhoneLoginViewModel> alternatePhoneLoginViewModelProvider;

      Provider<ArticleDetailViewModel> articleDetailViewModelProvider;

      Provider<ArticleListViewModel> articleListViewModelProvider;

      Provider<BenefitsPrimaryViewModel> benefitsPrimaryViewModelProvider;

      Provider<BenefitsPrivacyPolicyViewModel> benefitsPrivacyPolicyViewModelProvider;

      Provider<BenefitsSecondaryViewModel> benefitsSecondaryViewModelProvider;

      Provider<CommentEditorViewModel> commentEditorViewModelProvider;

      Provider<CommentListCollapsedViewModel> commentListCollapsedViewModelProvider;

      Provider<CommentListExpandedViewModel> commentListExpandedViewModelProvider;

      Provider<EpisodeSelectionViewModel> episodeSelectionViewModelProvider;

      Provider<FansTaskCompletionViewModel> fansTaskCompletionViewModelProvider;

      Provider<FavorListViewModel> favorListViewModelProvider;

      Provider<FilterViewModel> filterViewModelProvider;

      Provider<HomeRecommendationExpandedViewModel> homeRecommendationExpandedViewModelProvider;

      Provider<HomeRecommendationViewModel> homeRecommendationViewModelProvider;

      Provider<HotRankingTipsViewModel> hotRankingTipsViewModelProvider;

      Provider<OnboardingViewModel> onboardingViewModelProvider;

      Provider<OtpVerificationViewModel> otpVerificationViewModelProvider;

      Provider<PangleCenterViewModel> pangleCenterViewModelProvider;

      Provider<PhoneLoginViewModel> phoneLoginViewModelProvider;

      Provider<PlaybackSpeedViewModel> playbackSpeedViewModelProvider;

      Provider<ProfileMessageDetailViewModel> profileMessageDetailViewModelProvider;

      Provider<ProfileMessageListViewModel> profileMessageListViewModelProvider;

      Provider<ProfileNewbieGuideViewModel> profileNewbieGuideViewModelProvider;

      Provider<ProfileViewModel> profileViewModelProvider;

      Provider<RegisterViewModel> registerViewModelProvider;

      Provider<SearchResultViewModel> searchResultViewModelProvider;

      Provider<ShareSheetViewModel> shareSheetViewModelProvider;

      Provider<TheaterHomeViewModel> theaterHomeViewModelProvider;

      Provider<TheaterNewReleasesViewModel> theaterNewReleasesViewModelProvider;

      Provider<TheaterRankingViewModel> theaterRankingViewModelProvider;

      Provider<TheaterSwipeInteractionViewModel> theaterSwipeInteractionViewModelProvider;

      /**
       * Stores the handle before calling initialize, so it is in its field before any provider can
       * read it through viewModelCImpl.
       */
      ViewModelCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
          ViewModelLifecycle viewModelLifecycleParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.savedStateHandle = savedStateHandleParam;
        // initialize creates the providers for ids 0 to 24 and initialize2 creates those for 25 to
        // 32; both must run before getHiltViewModelMap is used, or the map would hold nulls.
        initialize(savedStateHandleParam, viewModelLifecycleParam);
        initialize2(savedStateHandleParam, viewModelLifecycleParam);

      }

      @SuppressWarnings("unchecked")
      private void initialize(final SavedStateHandle savedStateHandleParam,
          final ViewModelLifecycle viewModelLifecycleParam) {
        // Each provider passes viewModelCImpl so its case can read savedStateHandle. The id must
        // match the case for the same ViewModel.
        this.addToFavoritesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
        this.alternatePhoneLoginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
        this.articleDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
        this.articleListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
        this.benefitsPrimaryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
        this.benefitsPrivacyPolicyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
        this.benefitsSecondaryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
        this.commentEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
        this.commentListCollapsedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
        this.commentListExpandedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
        this.episodeSelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
        this.fansTaskCompletionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
        this.favorListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
        this.filterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
        this.homeRecommendationExpandedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
        this.homeRecommendationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
        this.hotRankingTipsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
        this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
        this.otpVerificationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
        this.pangleCenterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
        this.phoneLoginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
        this.playbackSpeedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
        this.profileMessageDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
        this.profileMessageListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
        this.profileNewbieGuideViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      }

      @SuppressWarnings("unchecked")
      private void initialize2(final SavedStateHandle savedStateHandleParam,
          final ViewModelLifecycle viewModelLifecycleParam) {
        // Continues the id sequence from initialize without a gap, ending at 32 for 33 ViewModels
        // in total.
        this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
        this.registerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
        this.searchResultViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
        this.shareSheetViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
        this.theaterHomeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
        this.theaterNewReleasesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
        this.theaterRankingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
        this.theaterSwipeInteractionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      }

      @Override
      public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        // Maps each ViewModel class name, through the BindsModule key, to its provider; the raw
        // casts widen each typed provider to a provider of ViewModel. The set of names must match
        // getViewModelKeys in the activity component, or a class that has a key would have no
        // provider.
        return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(33).put(AddToFavoritesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) addToFavoritesViewModelProvider)).put(AlternatePhoneLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) alternatePhoneLoginViewModelProvider)).put(ArticleDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) articleDetailViewModelProvider)).put(ArticleListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) articleListViewModelProvider)).put(BenefitsPrimaryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) benefitsPrimaryViewModelProvider)).put(BenefitsPrivacyPolicyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) benefitsPrivacyPolicyViewModelProvider)).put(BenefitsSecondaryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) benefitsSecondaryViewModelProvider)).put(CommentEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) commentEditorViewModelProvider)).put(CommentListCollapsedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) commentListCollapsedViewModelProvider)).put(CommentListExpandedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) commentListExpandedViewModelProvider)).put(EpisodeSelectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) episodeSelectionViewModelProvider)).put(FansTaskCompletionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) fansTaskCompletionViewModelProvider)).put(FavorListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) favorListViewModelProvider)).put(FilterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) filterViewModelProvider)).put(HomeRecommendationExpandedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeRecommendationExpandedViewModelProvider)).put(HomeRecommendationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeRecommendationViewModelProvider)).put(HotRankingTipsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) hotRankingTipsViewModelProvider)).put(OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) onboardingViewModelProvider)).put(OtpVerificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) otpVerificationViewModelProvider)).put(PangleCenterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pangleCenterViewModelProvider)).put(PhoneLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) phoneLoginViewModelProvider)).put(PlaybackSpeedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) playbackSpeedViewModelProvider)).put(ProfileMessageDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileMessageDetailViewModelProvider)).put(ProfileMessageListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileMessageListViewModelProvider)).put(ProfileNewbieGuideViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileNewbieGuideViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileViewModelProvider)).put(RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) registerViewModelProvider)).put(SearchResultViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) searchResultViewModelProvider)).put(ShareSheetViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) shareSheetViewModelProvider)).put(TheaterHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) theaterHomeViewModelProvider)).put(TheaterNewReleasesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) theaterNewReleasesViewModelProvider)).put(TheaterRankingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) theaterRankingViewModelProvider)).put(TheaterSwipeInteractionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) theaterSwipeInteractionViewModelProvider)).build());
      }

      @Override
      public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        // Empty because this graph provides none of its ViewModels through an assisted factory.
        return Collections.<Class<?>, Object>emptyMap();
      }

      /**
       * Id-switch provider for ViewModels. Unlike the singleton version, nothing wraps it in a
       * cache, so every get() runs the constructor.
       */
      private static final class SwitchingProvider<T> implements Provider<T> {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ViewModelCImpl viewModelCImpl;

        private final int id;

        SwitchingProvider(SingletonCImpl singletonCImpl,
            ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
          this.singletonCImpl = singletonCImpl;
          this.activityRetainedCImpl = activityRetainedCImpl;
          this.viewModelCImpl = viewModelCImpl;
          this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          // Repository arguments come from the singleton's cached providers, so separate ViewModel
          // instances share the same repository objects.
          switch (id) {
            case 0: // bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel 
            // Uses the interface-typed cached binding, so every AddToFavoritesViewModel shares one
            // FakeAddToFavoritesRepository.
            return (T) new AddToFavoritesViewModel(singletonCImpl.bindAddToFavoritesRepositoryProvider.get());

            case 1: // bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel 
            // Combines the alternate phone login repository with the shared session store and auth
            // repository, so a login here updates the same session state that the network
            // interceptor uses.
            return (T) new AlternatePhoneLoginViewModel(singletonCImpl.bindRepositoryProvider.get(), singletonCImpl.authSessionStoreProvider.get(), singletonCImpl.authRemoteRepositoryProvider.get());

            case 2: // bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel 
            return (T) new ArticleDetailViewModel(singletonCImpl.remoteArticleDetailRepositoryProvider.get());

            case 3: // bralatix.shequ.feature.article.list.presentation.ArticleListViewModel 
            return (T) new ArticleListViewModel(singletonCImpl.remoteArticleListRepositoryProvider.get());

            case 4: // bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryViewModel 
            return (T) new BenefitsPrimaryViewModel(singletonCImpl.bindBenefitsPrimaryRepositoryProvider.get());

            case 5: // bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyViewModel 
            return (T) new BenefitsPrivacyPolicyViewModel(singletonCImpl.bindBenefitsPrivacyPolicyRepositoryProvider.get());

            case 6: // bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryViewModel 
            return (T) new BenefitsSecondaryViewModel(singletonCImpl.bindBenefitsSecondaryRepositoryProvider.get());

            case 7: // bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel 
            return (T) new CommentEditorViewModel(singletonCImpl.bindCommentEditorRepositoryProvider.get());

            case 8: // bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel 
            return (T) new CommentListCollapsedViewModel(singletonCImpl.bindCommentEditorRepositoryProvider.get());

            case 9: // bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel 
            return (T) new CommentListExpandedViewModel(singletonCImpl.bindCommentListExpandedRepositoryProvider.get());

            case 10: // bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel 
            // Besides two cached repositories, it takes the application Context, fetched from the
            // module on each construction.
            return (T) new EpisodeSelectionViewModel(singletonCImpl.bindEpisodeSelectionRepositoryProvider.get(), singletonCImpl.remotePlayletInteractionRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

            case 11: // bralatix.shequ.feature.profile.presentation.FansTaskCompletionViewModel 
            // Takes the API and session store directly rather than through a repository, as do
            // cases 23 and 24.
            return (T) new FansTaskCompletionViewModel(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

            case 12: // bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel 
            return (T) new FavorListViewModel(singletonCImpl.remotePlayletInteractionRepositoryProvider.get());

            case 13: // bralatix.shequ.feature.search.filter.presentation.FilterViewModel 
            return (T) new FilterViewModel(singletonCImpl.remoteFilterRepositoryProvider.get());

            case 14: // bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel 
            return (T) new HomeRecommendationExpandedViewModel(singletonCImpl.bindHomeRecommendationExpandedRepositoryProvider.get(), singletonCImpl.remotePlayletInteractionRepositoryProvider.get());

            case 15: // bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel 
            // Receives four values; the Context comes from the module, and the other three are
            // shared singletons.
            return (T) new HomeRecommendationViewModel(singletonCImpl.bindHomeRecommendationRepositoryProvider.get(), singletonCImpl.remotePlayletInteractionRepositoryProvider.get(), singletonCImpl.authSessionStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

            case 16: // bralatix.shequ.feature.search.tips.presentation.HotRankingTipsViewModel 
            return (T) new HotRankingTipsViewModel(singletonCImpl.bindHotRankingTipsRepositoryProvider.get());

            case 17: // bralatix.shequ.feature.onboarding.presentation.OnboardingViewModel 
            return (T) new OnboardingViewModel(singletonCImpl.bindOnboardingRepositoryProvider.get());

            case 18: // bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel 
            // Receives this component's SavedStateHandle as its last argument, so the handle
            // differs per ViewModel while the repositories are shared.
            return (T) new OtpVerificationViewModel(singletonCImpl.bindRepositoryProvider2.get(), singletonCImpl.authSessionStoreProvider.get(), singletonCImpl.authRemoteRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

            case 19: // bralatix.shequ.feature.pangle.presentation.PangleCenterViewModel 
            return (T) new PangleCenterViewModel(singletonCImpl.profileRemoteRepositoryProvider.get(), singletonCImpl.welfareStatusRepositoryProvider.get());

            case 20: // bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel 
            // The only ViewModel that receives the case 14 login manager, along with the phone
            // login repository and the shared auth objects.
            return (T) new PhoneLoginViewModel(singletonCImpl.bindPhoneLoginRepositoryProvider.get(), singletonCImpl.authSessionStoreProvider.get(), singletonCImpl.authRemoteRepositoryProvider.get(), singletonCImpl.aliyunOneTapLoginManagerProvider.get());

            case 21: // bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel 
            return (T) new PlaybackSpeedViewModel(singletonCImpl.bindPlaybackSpeedRepositoryProvider.get());

            case 22: // bralatix.shequ.feature.profile.presentation.ProfileMessageDetailViewModel 
            // Pairs the cached profile repository with this component's SavedStateHandle.
            return (T) new ProfileMessageDetailViewModel(singletonCImpl.profileRemoteRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

            case 23: // bralatix.shequ.feature.profile.presentation.ProfileMessageListViewModel 
            return (T) new ProfileMessageListViewModel(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

            case 24: // bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideViewModel 
            return (T) new ProfileNewbieGuideViewModel(singletonCImpl.provideHappyCommunityApiProvider.get(), singletonCImpl.authSessionStoreProvider.get());

            case 25: // bralatix.shequ.feature.profile.presentation.ProfileViewModel 
            return (T) new ProfileViewModel(singletonCImpl.profileRemoteRepositoryProvider.get(), singletonCImpl.authSessionStoreProvider.get());

            case 26: // bralatix.shequ.feature.auth.register.presentation.RegisterViewModel 
            return (T) new RegisterViewModel(singletonCImpl.bindRepositoryProvider3.get());

            case 27: // bralatix.shequ.feature.search.result.presentation.SearchResultViewModel 
            // The last ViewModel that takes the SavedStateHandle; the others ignore it.
            return (T) new SearchResultViewModel(singletonCImpl.remoteSearchResultRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

            case 28: // bralatix.shequ.feature.home.share.presentation.ShareSheetViewModel 
            return (T) new ShareSheetViewModel(singletonCImpl.bindShareSheetRepositoryProvider.get());

            case 29: // bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel 
            return (T) new TheaterHomeViewModel(singletonCImpl.remoteTheaterHomeRepositoryProvider.get());

            case 30: // bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel 
            return (T) new TheaterNewReleasesViewModel(singletonCImpl.remoteTheaterNewReleasesRepositoryProvider.get());

            case 31: // bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel 
            return (T) new TheaterRankingViewModel(singletonCImpl.remoteTheaterRankingRepositoryProvider.get());

            case 32: // bralatix.shequ.feature.theater.swipe.presentation.TheaterSwipeInteractionViewModel 
            return (T) new TheaterSwipeInteractionViewModel(singletonCImpl.remoteTheaterSwipeInteractionRepositoryProvider.get());

            // Thrown for any id outside 0 to 32, which would mean a provider field was set up with
            // an id that has no case.
            default: throw new AssertionError(id);
          }
        }
      }
    }
  }

  /**
   * Builds a service component from the singleton alone; no activity-level parents are involved.
   */
  private static final class ServiceCBuilder implements HappyCommunityApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // A null service fails here with a NullPointerException.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HappyCommunityApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // Throws an IllegalStateException naming Service if service(...) was not called. The service
      // itself is not stored by the built component.
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  private static final class ServiceCImpl extends HappyCommunityApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    /**
     * Keeps only the singleton reference; the service parameter is dropped, and the component adds
     * no bindings.
     */
    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }
}
