/*
 * Declares the app's dependency graph as a tree of Dagger components: a singleton root holding the
 * data, network and app-wide modules, an activity-retained child, and below that activity, view
 * model, fragment, view and service scopes. Each parent installs a small builder module whose
 * subcomponents attribute makes one child reachable, and whose binding hands that child's builder
 * to the Hilt manager that asks for it through an entry point the parent implements. Components
 * are always created from the root down, so a child sees every binding of its ancestors, never the
 * reverse. Each view model is registered twice: its key module sits in the retained component and
 * its binds module in the view model component.
 */
package bralatix.shequ;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import bralatix.shequ.app.navigation.HiltWrapper_NavSessionEntryPoint;
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportEntryPoint;
import bralatix.shequ.core.network.di.NetworkModule;
import bralatix.shequ.feature.article.detail.data.di.ArticleDetailModule;
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel_HiltModules;
import bralatix.shequ.feature.article.list.data.di.ArticleListModule;
import bralatix.shequ.feature.article.list.presentation.ArticleListViewModel_HiltModules;
import bralatix.shequ.feature.auth.alternate.data.di.AlternatePhoneLoginModule;
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel_HiltModules;
import bralatix.shequ.feature.auth.otp.data.di.OtpVerificationModule;
import bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel_HiltModules;
import bralatix.shequ.feature.auth.phone.data.di.PhoneLoginModule;
import bralatix.shequ.feature.auth.phone.presentation.HiltWrapper_PhoneLoginEntryPoint;
import bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel_HiltModules;
import bralatix.shequ.feature.auth.register.data.di.RegisterModule;
import bralatix.shequ.feature.auth.register.presentation.RegisterViewModel_HiltModules;
import bralatix.shequ.feature.home.benefits.data.di.BenefitsPrimaryModule;
import bralatix.shequ.feature.home.benefits.data.di.BenefitsPrivacyPolicyModule;
import bralatix.shequ.feature.home.benefits.data.di.BenefitsSecondaryModule;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryViewModel_HiltModules;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyViewModel_HiltModules;
import bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryViewModel_HiltModules;
import bralatix.shequ.feature.home.comment.data.di.CommentEditorModule;
import bralatix.shequ.feature.home.comment.data.di.CommentListExpandedModule;
import bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel_HiltModules;
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel_HiltModules;
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel_HiltModules;
import bralatix.shequ.feature.home.episode.data.di.EpisodeSelectionModule;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionBottomSheetFragment_GeneratedInjector;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionPopupActivity_GeneratedInjector;
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel_HiltModules;
import bralatix.shequ.feature.home.favorite.data.di.AddToFavoritesModule;
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel_HiltModules;
import bralatix.shequ.feature.home.recommendation.data.di.HomeRecommendationExpandedModule;
import bralatix.shequ.feature.home.recommendation.data.di.HomeRecommendationModule;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel_HiltModules;
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel_HiltModules;
import bralatix.shequ.feature.home.share.data.di.ShareSheetModule;
import bralatix.shequ.feature.home.share.presentation.ShareSheetViewModel_HiltModules;
import bralatix.shequ.feature.home.swipe.data.di.PlaybackSpeedModule;
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel_HiltModules;
import bralatix.shequ.feature.onboarding.data.di.OnboardingModule;
import bralatix.shequ.feature.onboarding.presentation.OnboardingViewModel_HiltModules;
import bralatix.shequ.feature.pangle.presentation.PangleCenterViewModel_HiltModules;
import bralatix.shequ.feature.pangle.presentation.PangleDramaPlayerActivity_GeneratedInjector;
import bralatix.shequ.feature.playlet.data.di.PlayletInteractionModule;
import bralatix.shequ.feature.profile.presentation.FansTaskCompletionViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.HiltWrapper_ProfileSessionEntryPoint;
import bralatix.shequ.feature.profile.presentation.ProfileMessageDetailViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.ProfileMessageListViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.ProfileViewModel_HiltModules;
import bralatix.shequ.feature.profile.presentation.WithdrawDetailApiEntryPoint;
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel_HiltModules;
import bralatix.shequ.feature.search.filter.data.di.FilterModule;
import bralatix.shequ.feature.search.filter.presentation.FilterViewModel_HiltModules;
import bralatix.shequ.feature.search.result.data.di.SearchResultModule;
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel_HiltModules;
import bralatix.shequ.feature.search.tips.data.di.HotRankingTipsModule;
import bralatix.shequ.feature.search.tips.presentation.HotRankingTipsViewModel_HiltModules;
import bralatix.shequ.feature.theater.home.data.di.TheaterHomeModule;
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel_HiltModules;
import bralatix.shequ.feature.theater.newreleases.data.di.TheaterNewReleasesModule;
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel_HiltModules;
import bralatix.shequ.feature.theater.ranking.data.di.TheaterRankingModule;
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel_HiltModules;
import bralatix.shequ.feature.theater.swipe.presentation.TheaterSwipeInteractionViewModel_HiltModules;

import jakarta.inject.Singleton;

/**
 * Serves only as a namespace for the component declarations and their builder modules; Dagger
 * builds the working graph from these abstract classes, and other code reaches them through their
 * Hilt interfaces rather than this outer class.
 */
public final class HappyCommunityApp_HiltComponents {
  /**
   * Private so the holder is never instantiated; every member is a static nested type.
   */
  private HappyCommunityApp_HiltComponents() {
  }

  /**
   * Leaf scope for views created with a fragment context, reached from FragmentC through
   * ViewWithFragmentCBuilderModule. It installs no modules, so every binding it offers comes from
   * FragmentC and the components above it.
   */
  @Subcomponent
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * The builder a view's component manager asks for; ViewWithFragmentCBuilderModule rebinds it
     * under Hilt's ViewWithFragmentComponentBuilder type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment scope, created from ActivityC, so a fragment can inject anything bound in its
   * activity, retained or singleton parents. Implementing the builder entry point for the
   * view-with-fragment scope is what lets views inside the fragment get their own child component.
   * The injector interface at the end of the list marks the one fragment type injected here;
   * another injected fragment needs its injector added to this list.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public static abstract class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent, EpisodeSelectionBottomSheetFragment_GeneratedInjector {
    /**
     * Requested by Hilt's fragment component manager through ActivityC, which implements the
     * fragment builder entry point; FragmentCBuilderModule exposes it under the
     * FragmentComponentBuilder type.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View scope for views inside an activity but not tied to a fragment, reached from ActivityC
   * through ViewCBuilderModule; with no modules of its own it only passes on parent bindings.
   */
  @Subcomponent
  public static abstract class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder by ViewCBuilderModule so Hilt's view component manager can
     * obtain it from the activity component.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Holds the per-view-model binds modules plus the Hilt factory module, and is created from
   * ActivityRetainedC, so a view model can depend on retained-scope and singleton bindings. Each
   * binds module here pairs with a key module of the same name in ActivityRetainedC; the shown
   * lists name the same 33 view models. Adding a view model to one list without the other breaks
   * that pairing, so both lists must change together.
   */
  @Subcomponent(
      modules = {
          AddToFavoritesViewModel_HiltModules.BindsModule.class,
          AlternatePhoneLoginViewModel_HiltModules.BindsModule.class,
          ArticleDetailViewModel_HiltModules.BindsModule.class,
          ArticleListViewModel_HiltModules.BindsModule.class,
          BenefitsPrimaryViewModel_HiltModules.BindsModule.class,
          BenefitsPrivacyPolicyViewModel_HiltModules.BindsModule.class,
          BenefitsSecondaryViewModel_HiltModules.BindsModule.class,
          CommentEditorViewModel_HiltModules.BindsModule.class,
          CommentListCollapsedViewModel_HiltModules.BindsModule.class,
          CommentListExpandedViewModel_HiltModules.BindsModule.class,
          EpisodeSelectionViewModel_HiltModules.BindsModule.class,
          FansTaskCompletionViewModel_HiltModules.BindsModule.class,
          FavorListViewModel_HiltModules.BindsModule.class,
          FilterViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeRecommendationExpandedViewModel_HiltModules.BindsModule.class,
          HomeRecommendationViewModel_HiltModules.BindsModule.class,
          HotRankingTipsViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          OtpVerificationViewModel_HiltModules.BindsModule.class,
          PangleCenterViewModel_HiltModules.BindsModule.class,
          PhoneLoginViewModel_HiltModules.BindsModule.class,
          PlaybackSpeedViewModel_HiltModules.BindsModule.class,
          ProfileMessageDetailViewModel_HiltModules.BindsModule.class,
          ProfileMessageListViewModel_HiltModules.BindsModule.class,
          ProfileNewbieGuideViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          RegisterViewModel_HiltModules.BindsModule.class,
          SearchResultViewModel_HiltModules.BindsModule.class,
          ShareSheetViewModel_HiltModules.BindsModule.class,
          TheaterHomeViewModel_HiltModules.BindsModule.class,
          TheaterNewReleasesViewModel_HiltModules.BindsModule.class,
          TheaterRankingViewModel_HiltModules.BindsModule.class,
          TheaterSwipeInteractionViewModel_HiltModules.BindsModule.class
      }
  )
  public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Obtained by Hilt's view model factory when it builds a view model; ViewModelCBuilderModule
    // exposes it as ViewModelComponentBuilder in the retained scope.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity scope, created from ActivityRetainedC once per activity instance. Its two builder
   * modules make FragmentC and ViewC its children, and the two Hilt wrapper modules supply the
   * activity bindings and default view model factories. The three injector interfaces at the end
   * name the activities injected through this component; MainActivity's injector needs no import
   * because it shares this package.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public static abstract class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector, EpisodeSelectionPopupActivity_GeneratedInjector, PangleDramaPlayerActivity_GeneratedInjector {
    // Reached through the activity builder entry point that ActivityRetainedC implements;
    // ActivityCBuilderModule binds it to ActivityComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Activity-retained scope, which outlives configuration changes of a single activity. It holds
   * the view model key modules, the lifecycle and saved-state modules, and the builder modules
   * that make ActivityC and ViewModelC its children. ViewModelC is created from here rather than
   * from ActivityC, so view models share this longer-lived scope and are kept when an activity is
   * recreated.
   */
  @Subcomponent(
      modules = {
          AddToFavoritesViewModel_HiltModules.KeyModule.class,
          AlternatePhoneLoginViewModel_HiltModules.KeyModule.class,
          ArticleDetailViewModel_HiltModules.KeyModule.class,
          ArticleListViewModel_HiltModules.KeyModule.class,
          BenefitsPrimaryViewModel_HiltModules.KeyModule.class,
          BenefitsPrivacyPolicyViewModel_HiltModules.KeyModule.class,
          BenefitsSecondaryViewModel_HiltModules.KeyModule.class,
          CommentEditorViewModel_HiltModules.KeyModule.class,
          CommentListCollapsedViewModel_HiltModules.KeyModule.class,
          CommentListExpandedViewModel_HiltModules.KeyModule.class,
          EpisodeSelectionViewModel_HiltModules.KeyModule.class,
          FansTaskCompletionViewModel_HiltModules.KeyModule.class,
          FavorListViewModel_HiltModules.KeyModule.class,
          FilterViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeRecommendationExpandedViewModel_HiltModules.KeyModule.class,
          HomeRecommendationViewModel_HiltModules.KeyModule.class,
          HotRankingTipsViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          OtpVerificationViewModel_HiltModules.KeyModule.class,
          PangleCenterViewModel_HiltModules.KeyModule.class,
          PhoneLoginViewModel_HiltModules.KeyModule.class,
          PlaybackSpeedViewModel_HiltModules.KeyModule.class,
          ProfileMessageDetailViewModel_HiltModules.KeyModule.class,
          ProfileMessageListViewModel_HiltModules.KeyModule.class,
          ProfileNewbieGuideViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          RegisterViewModel_HiltModules.KeyModule.class,
          SearchResultViewModel_HiltModules.KeyModule.class,
          ShareSheetViewModel_HiltModules.KeyModule.class,
          TheaterHomeViewModel_HiltModules.KeyModule.class,
          TheaterNewReleasesViewModel_HiltModules.KeyModule.class,
          TheaterRankingViewModel_HiltModules.KeyModule.class,
          TheaterSwipeInteractionViewModel_HiltModules.KeyModule.class
      }
  )
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Created from the singleton root through the retained-builder entry point that SingletonC
    // implements; ActivityRetainedCBuilderModule exposes it as ActivityRetainedComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service scope, a direct child of the singleton root; it installs no modules and lists no
   * service injector, so no service is injected through it.
   */
  @Subcomponent
  public static abstract class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Bound to ServiceComponentBuilder by ServiceCBuilderModule so Hilt's service component
     * manager can request it from SingletonC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component, one per application. It installs the app-wide data modules, the network module
   * and the application context module, plus the builder modules that make ActivityRetainedC and
   * ServiceC its children. Both scope annotations are present because Dagger accepts either one,
   * so a binding scoped with the jakarta or the javax Singleton can live here. Besides injecting
   * the application class, it implements several entry-point interfaces, which code outside the
   * injected classes uses to pull single bindings from the root graph.
   */
  @Component(
      modules = {
          AddToFavoritesModule.class,
          AlternatePhoneLoginModule.class,
          ApplicationContextModule.class,
          ArticleDetailModule.class,
          ArticleListModule.class,
          BenefitsPrimaryModule.class,
          BenefitsPrivacyPolicyModule.class,
          BenefitsSecondaryModule.class,
          CommentEditorModule.class,
          CommentListExpandedModule.class,
          EpisodeSelectionModule.class,
          FilterModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HomeRecommendationExpandedModule.class,
          HomeRecommendationModule.class,
          HotRankingTipsModule.class,
          NetworkModule.class,
          OnboardingModule.class,
          OtpVerificationModule.class,
          PhoneLoginModule.class,
          PlaybackSpeedModule.class,
          PlayletInteractionModule.class,
          RegisterModule.class,
          SearchResultModule.class,
          ShareSheetModule.class,
          TheaterHomeModule.class,
          TheaterNewReleasesModule.class,
          TheaterRankingModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public static abstract class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, HappyCommunityApp_GeneratedInjector, HiltWrapper_NavSessionEntryPoint, SigmobRewardCloseReportEntryPoint, HiltWrapper_PhoneLoginEntryPoint, HiltWrapper_ProfileSessionEntryPoint, WithdrawDetailApiEntryPoint {
  }

  /**
   * The subcomponents attribute makes ViewWithFragmentC's builder available inside FragmentC,
   * where this module is installed.
   */
  @Module(
      subcomponents = HappyCommunityApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the builder under Hilt's interface type, which is what ViewComponentManager asks for
     * through FragmentC's view-with-fragment entry point.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, so fragments always get their component as a child of their activity's
   * component.
   */
  @Module(
      subcomponents = HappyCommunityApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Satisfies FragmentComponentManager.FragmentComponentBuilderEntryPoint on ActivityC by
     * mapping FragmentC.Builder to FragmentComponentBuilder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes ViewC a child of the activity scope, alongside FragmentC.
   */
  @Module(
      subcomponents = HappyCommunityApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Satisfies the view builder entry point that ActivityC implements.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, not ActivityC, which places every view model component under
   * the retained scope.
   */
  @Module(
      subcomponents = HappyCommunityApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Lets Hilt's view model factory build a ViewModelC through the ViewModelComponentBuilder type
     * without naming this concrete builder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each activity component is created inside its retained
   * component.
   */
  @Module(
      subcomponents = HappyCommunityApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Backs ActivityComponentManager.ActivityComponentBuilderEntryPoint, which ActivityRetainedC
     * implements.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC; this is the root's link to the retained scope and so, indirectly, to
   * every activity, fragment, view and view model component.
   */
  @Module(
      subcomponents = HappyCommunityApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Supplies the builder returned by the retained-builder entry point that SingletonC
     * implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ServiceC the root's second direct child.
   */
  @Module(
      subcomponents = HappyCommunityApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Satisfies ServiceComponentManager.ServiceComponentBuilderEntryPoint on SingletonC by mapping
     * ServiceC.Builder to ServiceComponentBuilder.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
